/*
 * Lets a user ask for a password reset by email. Tapping submit checks that the email field is
 * filled, puts its text in a ForgetPwdAction and runs a ForgetPwdTask on the thread pool, with
 * this activity as the listener. The task reports back through onResult, which either shows a
 * confirmation dialog that closes the screen or shows the server's message. The mandatory list is
 * built in onCreate, so forgetPwd and validateMandatory depend on onCreate having run first.
 */
package prisanor.mm.mobilesurvey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;

import prisanor.mm.mobilesurvey.constant.ResponseStatus;
import prisanor.mm.mobilesurvey.task.ForgetPwdTask;
import prisanor.mm.mobilesurvey.vo.action.ForgetPwdAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.Result;

public class ForgetPwdActivity extends Activity implements View.OnClickListener, OnResultListener {

    private ImageView back;
    private Button submit;
    private EditText email_et;

    /**
     * Fields that must be non-empty before a request is sent. They are checked in list order, so
     * the first empty field takes the focus and the alert.
     */
    private ArrayList<EditText> mandatory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);

        back = (ImageView) findViewById(R.id.back_button);
        submit = (Button) findViewById(R.id.forget_pwd_submit_button);
        email_et = (EditText) findViewById(R.id.forget_pwd_email);

        mandatory = new ArrayList<EditText>();
        mandatory.add(email_et);

        back.setOnClickListener(this);
        submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Views are matched by reference against those stored in onCreate. A click on any other
        // view does nothing.
        if (view == back) {
            finish();
        } else if (view == submit) {
            forgetPwd();
        }
    }

    public void forgetPwd() {
        // Returns before any task is created, so an empty email sends no request;
        // validateMandatory has already shown the alert.
        if (!validateMandatory()) {
            return;
        }

        String email = email_et.getText().toString();

        ForgetPwdAction action = new ForgetPwdAction();
        action.setEmail(email);

        ForgetPwdTask task = new ForgetPwdTask();
        task.setListener(this);
        // The shared thread-pool executor lets this request run alongside other AsyncTasks instead
        // of waiting in the default serial queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action);
    }

    @Override
    public void onResult(Result result) {
        // A null result is ignored: no dialog appears and the screen stays open.
        if (result != null) {
            // Only status 1 counts as sent. Any other status shows the server's message, unless
            // the screen was left.
            if (ResponseStatus.SUCCESS == result.getResponsestatus()) {
                // Dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.alert_pwd_sent);

                builder.setNeutralButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The screen closes only after the user acknowledges the dialog, which
                        // returns them to the screen that opened this one.
                        finish();
                    }
                });

                if (!isFinishing()) builder.show();
            } else if (!isFinishing()) {
                alert(result.getResponsemsg());
            }
        }
    }

    /*
     * Alert functions
     */
    public void alert(int msg_id) {
        alert(getResources().getString(msg_id));
    }

    public void alert(String msg) {
        // Dialog for Alert Message
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);

        builder.setNeutralButton(R.string.alert_ok, null);

        builder.show();
    }

    public boolean validateMandatory() {
        for (int i = 0; i < mandatory.size(); i++) {
            EditText et = mandatory.get(i);
            String et_value = et.getText().toString();

            // Only a zero-length value fails, so a field holding just spaces counts as filled.
            if (et_value == null || et_value.isEmpty()) {
                et.requestFocus();
                // The field's content description fills the placeholder in alert_mandatory, so the
                // description set in the layout is the field name the user reads.
                String msg = String.format(getResources().getString(R.string.alert_mandatory),
                        et.getContentDescription());
                alert(msg);
                return false;
            }
        }
        return true;
    }

}
