/*
 * Screen where the user enters or scans a survey code and then loads that survey's questions. A
 * code arrives in one of three ways: it is typed into the field, it is preset through
 * DataManager's next-question value read in onResume, or a QR scan handled in onActivityResult
 * puts it into contentTxt, and the next onResume copies it into the field. Submitting checks that
 * the field is not empty and then runs DoSurveyTask off the main thread. onResult either stores
 * the returned questions in DataManager and opens DoSurveyActivity, or shows the server's message
 * in a dialog. The scan button starts the scanner only when camera permission is already granted;
 * otherwise it asks for the permission.
 */
package prisanor.mm.mobilesurvey;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

import prisanor.mm.mobilesurvey.constant.ResponseStatus;
import prisanor.mm.mobilesurvey.controller.DataManager;
import prisanor.mm.mobilesurvey.task.DoSurveyTask;
import prisanor.mm.mobilesurvey.vo.action.DoSurveyCodeAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.GetSurveyQuestionResult;
import prisanor.mm.mobilesurvey.vo.result.Result;

public class TakeSurveyActivity extends Activity implements View.OnClickListener, OnResultListener {

    private Button scanBtn, submit;
    private ImageView back;
    private TextView contentTxt;
    private TextView message;
    private EditText surveyCode_et;
    /**
     * Fields that must not be empty before submit. validateMandatory checks them in list order and
     * stops at the first empty one.
     */
    private ArrayList<EditText> mandatory;
    private TextView scan_title;
    /**
     * Static, so the value outlives this instance and is shared by every TakeSurveyActivity. It
     * goes back to 0 when a new code is preset or scanned.
     */
    private static int status;          // 1 after the questions were loaded

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_survey);

        back = (ImageView) findViewById(R.id.back_button);
        submit = (Button) findViewById(R.id.take_survey_submit_button);
        message = (TextView)findViewById(R.id.survey_code_text);
        surveyCode_et = (EditText) findViewById(R.id.survey_code);
        scan_title = (TextView) findViewById(R.id.scan_title);

        mandatory = new ArrayList<>();
        mandatory.add(surveyCode_et);

        //scan button
        scanBtn = (Button)findViewById(R.id.scan_button);
        //scan content
        contentTxt = (TextView)findViewById(R.id.scan_content);

        //listen for clicks
        scanBtn.setOnClickListener(this);
        back.setOnClickListener(this);
        submit.setOnClickListener(this);

        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the code can be typed at once. The back, scan and
        // successful-submit paths hide it again with HIDE_IMPLICIT_ONLY.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // DataManager is reached through a single shared instance, so a code set there before this
        // screen resumes is picked up here.
        final String nextQuestion = DataManager.getInstance().getNextQuestion();
        int msgResourceID = R.string.take_survey_msg;

        String str_code;
        // A non-empty preset code is used only once. It is cleared in DataManager so a later
        // resume does not reuse it, and the wait message replaces the normal prompt.
        if (nextQuestion != null && !nextQuestion.equals("")) {
            status = 0;
            DataManager.getInstance().setNextQuestion(null);
            str_code = nextQuestion;
            msgResourceID = R.string.take_survey_wait;
        }else {
            str_code = "";
        }

        surveyCode_et.setText(str_code);

        // A scanned code in contentTxt fills the field only when no preset code was found, so the
        // preset wins when both exist.
        if(contentTxt.getText() != "" && str_code == ""){
            surveyCode_et.setText(contentTxt.getText());
            if (status == 1){
                status = 0;
            }
        }

        // Puts the cursor after the last character. For code ABC12 the selection index is 5, so
        // further typing appends.
        int position = surveyCode_et.getText().length();
        surveyCode_et.setSelection(position);

        message.setText(msgResourceID);
    }

    //handle the scan result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        //retrieve scan result
        try{
            // parseActivityResult returns null when the request code is not the scanner's, so any
            // other activity result also ends in the no-data toast.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if(result!=null && result.getContents()!=null){
                //we have a result
                String scanContent = result.getContents();       // this is value

                // For example, scanned text survey?code=ABC12 splits into "survey?" and "ABC12",
                // and the second piece becomes the code.
                String survey_code[] = scanContent.split("code=");  // to split survey code

                scanBtn.setVisibility(View.VISIBLE);
                scan_title.setVisibility(View.VISIBLE);

                // Exactly one code= with text after it gives length 2. No code=, or text ending in
                // code=, gives length 1 because split drops the trailing empty piece. Two or more
                // occurrences give 3 or more. Every length other than 2 is reported as a missing
                // code.
                if(survey_code.length==2){
                    contentTxt.setText(survey_code[1]);
                    status = 0;
                }else{
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "The survey code does not exist.", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            else{
                //invalid scan data or scan canceled
                Toast toast = Toast.makeText(getApplicationContext(),
                        "No scan data received!", Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e){
            // If the result is null, jump to do nothing
        }
    }

    @Override
    public void onClick(View v){
        // Back and submit are matched by view identity and the scan button by id. The two checks
        // are separate ifs, so every click is tested against both.
        if (v == back) {
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            finish();
        } else if (v == submit) {
            getSurvey();
        }

        // Without camera permission the scan does not start. The request uses code 1, and
        // onRequestPermissionsResult does not launch the scanner, so scanning starts only on a
        // later tap once access is granted.
        if(v.getId()==R.id.scan_button && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            int MY_PERMISSIONS_REQUEST_CAMERA = 1;
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMERA);
        }else if(v.getId()==R.id.scan_button){
            final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            //handle scan button
            //instantiate ZXing integration class
            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            //start scanning
            scanIntegrator.initiateScan();
            // Display to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
            {
                int allowCameraAccess = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;
                break;
            }
        }
    }

    public void getSurvey() {

        // Stops before any network work when the code field is empty. validateMandatory has
        // already shown the alert and focused the field.
        if(!validateMandatory()){
            return;
        }

        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);

        String survey_code = surveyCode_et.getText().toString();

        DoSurveyCodeAction action = new DoSurveyCodeAction();
        action.setSurveyCode(survey_code);

        DoSurveyTask task = new DoSurveyTask();
        task.setListener(this);
        // THREAD_POOL_EXECUTOR lets the request run alongside other AsyncTasks instead of waiting
        // in the default serial queue. The task calls onResult back on the main thread.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action);
    }

    @Override
    public void onResult(Result result) {
        // A null result, which DoSurveyTask returns when no action was passed or the request
        // threw, is ignored and no message is shown.
        if (result != null) {
            // The cast relies on DoSurveyTask, the only task this screen starts, producing a
            // GetSurveyQuestionResult.
            GetSurveyQuestionResult getSurveyCodeResult = (GetSurveyQuestionResult) result;

            if (ResponseStatus.SUCCESS == getSurveyCodeResult.getResponsestatus()) {
                //get the questions of the survey
                DataManager.getInstance().setQuestions(getSurveyCodeResult.getData());
                status = 1;
                //Direct to Question Page
                Intent intent = new Intent(this, DoSurveyActivity.class);
                startActivity(intent);
            }else if (!isFinishing()) {

                // isFinishing keeps a dialog from being built on an activity that is closing, for
                // instance after back was pressed while the request was still running.
                alert(getSurveyCodeResult.getResponsemsg());

            }
        }
    }

    /**
     * Looks up the string resource and passes the text to the String overload.
     */
    public void alert(int stringId) {
        alert(getResources().getString(stringId));
    }

    /**
     * Shows a message with a single OK button whose null listener just dismisses the dialog.
     */
    public void alert(String message) {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
        alertBox.setMessage(message);
        alertBox.setNeutralButton(R.string.alert_ok, null);
        alertBox.show();
    }

    public boolean validateMandatory() {
        boolean flag = true;

        for (int i = 0; i < mandatory.size(); i++) {
            EditText editText = mandatory.get(i);
            String value = editText.getText().toString();

            if (value == null || value.isEmpty()) {
                editText.requestFocus();
                // alert_mandatory is a format string whose placeholder gets the field's content
                // description. A field without one shows null in the message.
                alert(String.format(getResources().getString(R.string.alert_mandatory),
                        editText.getContentDescription()));

                flag = false;
                break;
            }
        }
        return flag;
    }
}
