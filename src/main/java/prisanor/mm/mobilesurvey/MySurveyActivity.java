/*
 * Lists the user's own surveys. onCreate sets the title and at once runs a GetSurveyTask with a
 * GetMySurveyAction. onResult passes the returned SurveyDetail array to a MySurveyAdapter on the
 * survey list, or shows the server's message when the status is not success.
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
import prisanor.mm.mobilesurvey.view.MySurveyAdapter;
import prisanor.mm.mobilesurvey.vo.action.GetMySurveyAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.model.SurveyDetail;
import prisanor.mm.mobilesurvey.vo.result.GetSurveyResult;
import prisanor.mm.mobilesurvey.vo.result.Result;

public class MySurveyActivity extends Activity implements View.OnClickListener, OnResultListener {

	/**
	 * The only clickable view here; it closes the screen.
	 */
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey);
		back = (ImageView) findViewById(R.id.back_button);
		back.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.title);
		// The screen title is set in code from my_survey rather than taken from the layout.
		title.setText(R.string.my_survey);

		// my survey call service
		GetMySurveyAction action = new GetMySurveyAction();

		GetSurveyTask task = new GetSurveyTask();
		task.setListener(this);
		// The request starts as soon as the screen is created, with no fields set on the action. A
		// recreated activity sends it again.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action);
	}

	@Override
	public void onClick(View view) {
		// Clicks are matched by reference against the stored back view; any other view does
		// nothing.
		if (view == back) {
			finish();
		}
	}

	@Override
	public void onResult(Result result) {
		// instanceof also rejects null, so a missing result leaves the list empty and shows no
		// message.
		if (result instanceof GetSurveyResult) {
			GetSurveyResult getSurveyResult = (GetSurveyResult) result;

			// Status 1 fills the list. Any other status shows the server's message, unless the
			// screen was left.
			if (ResponseStatus.SUCCESS == getSurveyResult.getResponsestatus()) {
				// result message show
				showSurveys(getSurveyResult.getData());

			} else if (!isFinishing()) {
				// Dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getSurveyResult.getResponsemsg());

				builder.setNeutralButton(R.string.alert_ok, null);

				builder.show();
			}
		}
	}

	public void showSurveys(SurveyDetail[] data) {
		// Each call builds a new adapter over the given array and replaces any adapter already on
		// the list.
		MySurveyAdapter adapter = new MySurveyAdapter(this, R.layout.survey_list_item, data);

		ListView survey_list = (ListView) findViewById(R.id.survey_list);
		survey_list.setAdapter(adapter);
	}
}
