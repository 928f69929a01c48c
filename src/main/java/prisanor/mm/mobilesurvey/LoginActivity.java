/*
 * Signs a user in with a student ID and password. Tapping submit checks both fields, builds a
 * LoginAction and runs a LoginTask, whose result comes back to onResult. On success the login
 * flag, uid and username are stored in the DataManager singleton, which other screens read, and
 * the user's OK on a dialog leads on to MainActivity. The screen also links to the password reset
 * and registration screens. It shows or hides the logo when a hardware keyboard is revealed or
 * hidden.
 */
package prisanor.mm.mobilesurvey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import prisanor.mm.mobilesurvey.constant.ResponseStatus;
import prisanor.mm.mobilesurvey.controller.DataManager;
import prisanor.mm.mobilesurvey.task.LoginTask;
import prisanor.mm.mobilesurvey.vo.action.LoginAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.GetUserResult;
import prisanor.mm.mobilesurvey.vo.result.Result;

public class LoginActivity extends Activity implements View.OnClickListener, OnResultListener {

    private ImageView logo, back;
    private Button forgetPwd, submit;
    private TextView reg;
    private EditText studentID_et, password_et, mobile_et;
    private ArrayList<EditText> mandatory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        back = (ImageView) findViewById(R.id.back_button);
        submit = (Button) findViewById(R.id.login_submit_button);
        forgetPwd = (Button) findViewById(R.id.login_forget_pwd_button);
        studentID_et = (EditText) findViewById(R.id.student_id);
        logo = (ImageView) findViewById(R.id.logo);
        password_et = (EditText) findViewById(R.id.student_pwd);
        // In this layout the registration link is the view with id logout; onClick opens
        // RegisterActivity from it.
        reg = (TextView) findViewById(R.id.logout);

        // Order matters: the student ID is checked before the password, so when both are empty
        // only the student ID alert appears.
        mandatory = new ArrayList<EditText>();
        mandatory.add(studentID_et);
        mandatory.add(password_et);

        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
        reg.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // HARDKEYBOARDHIDDEN_NO means a hardware keyboard is exposed, so the logo is shown; YES
        // hides it. An undefined state leaves the logo as it was.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            logo.setVisibility(View.VISIBLE);
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            logo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == back) {
            finish();
        } else if (view == submit) {
            login();
        } else if (view == forgetPwd) {
            forgetPwd();
        } else if (view == reg) {
            // RegisterActivity starts on top of this screen, so Back from it returns here.
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
        }
    }

    public void login() {
        // Returns before any task is created, so empty fields send no credentials; the alert has
        // already been shown.
        if (!validateMandatory()) {
            return;
        }

        String studentID = studentID_et.getText().toString();
        String password = password_et.getText().toString();

        LoginAction action = new LoginAction();
        action.setStudentID(studentID);
        action.setPassword(password);

        LoginTask task = new LoginTask();
        task.setListener(this);
        // Runs on the shared thread pool rather than the default serial executor, so the login is
        // not queued behind other AsyncTasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action);
    }

    public void forgetPwd() {
        Intent intent = new Intent(this, ForgetPwdActivity.class);
        startActivity(intent);
    }

    public void alert(int msg_id) {
        alert(getResources().getString(msg_id));
    }

    public void alert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);

        builder.setNeutralButton(R.string.alert_ok, null);

        builder.show();
    }

    @Override
    public void onResult(Result result) {

        if (result != null) {

            // LoginTask is expected to report a GetUserResult; any other Result subtype would fail
            // this cast with a ClassCastException.
            GetUserResult getUserResult = (GetUserResult) result;

            if (ResponseStatus.SUCCESS == getUserResult.getResponsestatus()) {
                // These three DataManager values are what MainActivity's loadLoginUI reads to
                // enable the survey entries, greet the user and cache the uid.
                DataManager.getInstance().setLogin(true);
                DataManager.getInstance().setUid(getUserResult.getData().getUid());
                DataManager.getInstance().setUsername(getUserResult.getData().getUsername());

                // Dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.alert_success);

                builder.setNeutralButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Calling finish before starting MainActivity takes the login screen off
                        // the back stack, so Back from the main screen does not return to it.
                        finish();
                        Intent mainActivity = new Intent(LoginActivity.this,
                                MainActivity.class);
                        startActivity(mainActivity);
                    }
                });

                // Showing a dialog on an activity that is finishing can fail, so the dialog is
                // skipped if the user has already left.
                if (!isFinishing()) builder.show();

            } else if (!isFinishing()) {

                // Dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getUserResult.getResponsemsg());

                builder.setNeutralButton(R.string.alert_ok, null);

                builder.show();
            }

        }

    }

    public boolean validateMandatory() {
        for (int i = 0; i < mandatory.size(); i++) {
            EditText et = mandatory.get(i);
            String et_value = et.getText().toString();

            // Only a zero-length value fails, so a field holding just spaces counts as filled.
            if (et_value == null || et_value.isEmpty()) {
                et.requestFocus();
                String msg = String.format(getResources().getString(R.string.alert_mandatory),
                        et.getContentDescription());
                alert(msg);
                return false;
            }
        }
        return true;
    }

}
