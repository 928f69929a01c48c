/*
 * Shared string keys in which each value is the constant's name in lower case, for example
 * STUDENT_ID is "student_id". Using these constants instead of literals keeps every use of a key
 * spelled the same across the app.
 */
package prisanor.mm.mobilesurvey.constant;

public class Constant {

	public static final String KEY = "key";
	public static final String VALUE = "value";
	
	public static final String UID = "uid";
	
	public static final String MOBILE = "mobile";
	public static final String PASSWORD = "password";
	
	public static final String STUDENT_ID = "student_id";
	public static final String USERNAME = "username";
	public static final String EMAIL = "email";
	
	public static final String DEVICE_ID = "device_id";
	
	public static final String ANSWERS = "answers";
	
	public static final String ID = "id";
	public static final String CODE = "code";

	public static final String MESSAGE = "message";
	
	public static final String LAT = "lat";
	public static final String LONG = "long";

	public static final String NOTIFICATION = "notification";
	public static final String PRIVACY = "privacy";
	public static final String COLLEGE = "college";

	public static final String APPTOKEN = "apptoken"; 
}
