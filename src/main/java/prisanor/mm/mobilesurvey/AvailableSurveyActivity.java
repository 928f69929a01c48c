/*
 * Displays the surveys a user can still take. onCreate wires the back button and title, then
 * starts a GetSurveyTask for a GetAvailableSurveyAction and registers this activity as its
 * listener. The task reports back through onResult, which either fills the survey list through
 * showSurveys or shows the server's message in a dialog. Tapping back finishes the activity.
 */
package prisanor.mm.mobilesurvey;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import prisanor.mm.mobilesurvey.constant.ResponseStatus;
import prisanor.mm.mobilesurvey.task.GetSurveyTask;
import prisanor.mm.mobilesurvey.view.AvailableSurveyAdapter;
import prisanor.mm.mobilesurvey.vo.action.GetAvailableSurveyAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.model.SurveyDetail;
import prisanor.mm.mobilesurvey.vo.result.GetSurveyResult;
import prisanor.mm.mobilesurvey.vo.result.Result;

public class AvailableSurveyActivity extends Activity implements View.OnClickListener, OnResultListener {

    /**
     * Kept as a field so onClick can tell the back button apart by reference.
     */
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);
        back = (ImageView) findViewById(R.id.back_button);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.available_survey));

        GetAvailableSurveyAction action = new GetAvailableSurveyAction();
        GetSurveyTask task = new GetSurveyTask();
        task.setListener(this);
        // The thread pool executor lets this request run in parallel instead of waiting behind
        // other AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        }
    }

    @Override
    public void onResult(Result result) {
        // Results of any other type are ignored.
        if (result instanceof GetSurveyResult) {
            GetSurveyResult surveyResult = (GetSurveyResult) result;
            // Only a response status of 1 lists the surveys; any other status shows the response
            // message in a dialog, unless the screen was left, and leaves the list empty.
            if (ResponseStatus.SUCCESS == surveyResult.getResponsestatus()) {
                SurveyDetail[] surveys = surveyResult.getData();
                showSurveys(surveys);
            } else if (!isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(surveyResult.getResponsemsg());
                dialog.setNeutralButton(R.string.alert_ok, null);
                dialog.show();
            }
        }
    }

    /**
     * Each call builds a new adapter over the given array and replaces the list's previous one,
     * with one survey_list_item row per entry.
     */
    public void showSurveys(SurveyDetail[] details) {
    	AvailableSurveyAdapter adapter = new AvailableSurveyAdapter(this,R.layout.survey_list_item, details);
        ListView list = (ListView) findViewById(R.id.survey_list);
        list.setAdapter(adapter);
    }
}
