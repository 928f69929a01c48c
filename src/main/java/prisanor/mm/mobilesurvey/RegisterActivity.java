package prisanor.mm.mobilesurvey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.regex.Pattern;

import prisanor.mm.mobilesurvey.constant.ResponseStatus;
import prisanor.mm.mobilesurvey.controller.DataManager;
import prisanor.mm.mobilesurvey.task.RegisterTask;
import prisanor.mm.mobilesurvey.vo.action.RegisterAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.GetUserResult;
import prisanor.mm.mobilesurvey.vo.result.Result;

/**
 * The activity for registering new account
 */
public class RegisterActivity extends Activity implements View.OnClickListener,OnResultListener {
	private ImageView back;
	private Button submit;

	private EditText studentID_et;
	private EditText mobile_et;
	private EditText password_et;
	private EditText confPassword_et;
	private EditText email_et;
	private EditText college_et;
	private CheckBox term;

	/**
	 * Fields in the order validateMandatory walks them; the first empty field it checks gets
	 * focus.
	 */
	private ArrayList<EditText> mandatory;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		back = (ImageView) findViewById(R.id.back_button);
		submit = (Button) findViewById(R.id.register_submit_button);

		studentID_et = (EditText) findViewById(R.id.student_id);
		mobile_et = (EditText) findViewById(R.id.student_mobile);
		password_et = (EditText) findViewById(R.id.student_pwd);
		confPassword_et = (EditText) findViewById(R.id.student_conf_pwd);
		email_et = (EditText) findViewById(R.id.student_email);
		college_et = (EditText) findViewById(R.id.student_college);
		term = (CheckBox) findViewById(R.id.student_term);

		mandatory = new ArrayList<EditText>();

		mandatory.add(studentID_et);
		mandatory.add(password_et);
		mandatory.add(confPassword_et);
		mandatory.add(mobile_et);
		mandatory.add(email_et);
		mandatory.add(college_et);

		back.setOnClickListener(this);
		submit.setOnClickListener(this);

		// Hooks every non-EditText view under the root, so a tap outside a text box closes the
		// keyboard.
		setupUI(findViewById(R.id.parent));
	}
	@Override
	public void onClick(View v) {
		if(v == back){
			finish();
		}else if(v == submit){
			register();
		}
	}

	/**
	 * Checks run in order: mandatory fields, password length, password match, terms. The first
	 * failure focuses its field where there is one, shows an alert, and nothing is sent.
	 */
	public void register(){
		//validate fields
		if(!validateMandatory()){
			return;
		}

		// by pass the student verfication
		String studentID_str = studentID_et.getText().toString();
		// Mobile and college are sent as the fixed text N/A, whatever was typed.
		String mobile_str = "N/A";
		String password_str = password_et.getText().toString();
		String conf_password_str = confPassword_et.getText().toString();
		String email_str = email_et.getText().toString();
		String college_str = "N/A";
		// This is always Y once the action is built, because unchecked terms return below.
		String privacy_str = term.isChecked()?"Y":"N";

		// check the password entered by user
		if(!isValidPassword(password_str)){
			password_et.requestFocus();
			alert("The password must be 6 to 20 characters long.");
			return;
		}
		if(!password_str.equals(conf_password_str)){
			confPassword_et.requestFocus();
			alert("The password and confirm password do not match.");
			return;
		}

		// check the term agreed by user
		if(!term.isChecked()){
			alert(R.string.alert_privacy_term);
			return;
		}


		//prepare register action
		RegisterAction registerAction = new RegisterAction();
		registerAction.setStudentID(studentID_str);
		registerAction.setMobile(mobile_str);
		registerAction.setPassword(password_str);
		registerAction.setEmail(studentID_str+"@connect.school.example");
		registerAction.setCollege(college_str);
		registerAction.setPrivacy(privacy_str);

		//call register task to register
		RegisterTask registerTask = new RegisterTask();
		registerTask.setListener(this);
		// Runs on the shared pool so it need not wait behind other AsyncTasks on the default
		// serial executor.
		registerTask.executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				registerAction);
	}
	/**
	 * Show the message in dialog box
	 * @param id the message id in string.xml
	 */
	public void alert(int id){
		alert(getResources().getString(id));
	}
	/**
	 * Show the message in dialog box
	 * @param msg the message to be shown
	 */
	public void alert(String msg){
		// Setup a alert dialog to remind user the action
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setNeutralButton(R.string.alert_ok, null);

		// Show the dialog
		builder.show();
	}
	@Override
	public void onResult(Result result) {
		// A null result shows nothing and leaves the form as it is.
		if(result!=null){
			// Only RegisterTask reports here, so the result is taken to be a GetUserResult.
			GetUserResult r = ((GetUserResult)result);
			// Status 1 means the account was created. The user is logged in at once under the
			// returned uid.
			if(ResponseStatus.SUCCESS == r.getResponsestatus()){
				DataManager.getInstance().setLogin(true);
				DataManager.getInstance().setUid(r.getData().getUid());
				// The username is the student ID text as it reads when the reply arrives.
				DataManager.getInstance().setUsername(studentID_et.getText().toString());

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("You have created the new account successfully.\n"
						+ "Welcome to Mobile Survey!");
				// The screen closes only after the user taps OK.
				builder.setNeutralButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				// Show the dialog
				if(!isFinishing()) builder.show();
			}else if(!isFinishing()){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(r.getResponsemsg());
				builder.setNeutralButton(R.string.alert_ok, null);

				// Show the dialog
				builder.show();
			}
		}
	}

	/**
	 * Check the mandatory fields
	 * And focus the top field which not input yet
	 * @return true if the checked fields are filled in
	 */
	public boolean validateMandatory(){
		// only the first mandatory field is checked
		int SIZE = 1;

		EditText et;
		String value;

		for(int i=0; i<SIZE; i++){
			et = mandatory.get(i);
			value = et.getText().toString();

			if(value==null || value.isEmpty()){
				et.requestFocus();
				// The field's content description names it in the alert_mandatory format.
				alert(String.format(getResources().getString(R.string.alert_mandatory),et.getContentDescription()));
				return false;
			}
		}
		return true;
	}
	/**
	 * Hides the soft keyboard
	 */
	public static void hideSoftKeyboard(Activity activity) {
		// With no focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if(activity.getCurrentFocus()!=null){
			InputMethodManager inputMethodManager =
					(InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Set up the UI for hiding keyboard if the no edittext is focused
	 * @param view the root view to set up
	 */
	public void setupUI(View view) {

		//Set up touch listener for non-text box views to hide keyboard.
		if(!(view instanceof EditText)) {
			// Not set on EditTexts, so touching a text box keeps the keyboard open.
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(RegisterActivity.this);
					// Returning false leaves the touch unconsumed, so buttons and other views
					// still get their clicks.
					return false;
				}

			});
		}

		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView);
			}
		}
	}

	// for validating email address:
	private boolean isValidMail(String email) {
		String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		return Pattern.compile(EMAIL_STRING).matcher(email).matches();
	}

	// for validating password
	private boolean isValidPassword(String pass) {
		// Accepts 6 to 20 characters inclusive, so a length of 5 or 21 fails.
		if (pass.length() > 5 && pass.length()<21) {
			return true;
		}
		return false;
	}
}
