package prisanor.mm.mobilesurvey.controller;

import com.google.firebase.iid.FirebaseInstanceId;

import prisanor.mm.mobilesurvey.vo.model.SurveyQuestionDetail;

/**
 * The app's one shared state: who is logged in on this device, where it is, and the survey being
 * taken. Strings start empty, so they can be compared and stored before any login.
 */
public class DataManager {

	private static final String DEFAULT_ENDPOINT = "https://msurvey.example/survey_dev/index.php";

	private static DataManager instance;

	private String deviceID = "";
	private boolean login = false;
	private String uid = "";
	private String username = "";
	private String message = "";
	private double latitude;
	private double longitude;
	private SurveyQuestionDetail questions;
	private String nextQuestion = "";

	private DataManager() {

	}

	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	/**
	 * The survey server's base URL: the system property "endpoint" when it is set.
	 */
	public static String getEndpoint() {
		return System.getProperty("endpoint", DEFAULT_ENDPOINT);
	}

	/**
	 * The push instance token of this install, sent with login and registration.
	 */
	public String getAppToken() {
		return FirebaseInstanceId.getInstance().getToken();
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public SurveyQuestionDetail getQuestions() {
		return questions;
	}

	public void setQuestions(SurveyQuestionDetail questions) {
		this.questions = questions;
	}

	public String getNextQuestion() {
		return nextQuestion;
	}

	public void setNextQuestion(String nextQuestion) {
		this.nextQuestion = nextQuestion;
	}
}
