/*
 * Shows each SurveyDetail in a list as a button titled with the survey's name. A tap sends a
 * ShowSurveyResultAction for that survey's id through ShowSurveyResultTask, with this adapter as
 * the listener. On success, onResult stores the returned data in DataManager and opens
 * ShowSurveyResultActivity. Otherwise it shows the server's message in a dialog, but only while
 * the hosting Activity is not finishing.
 */
package prisanor.mm.mobilesurvey.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import prisanor.mm.mobilesurvey.R;
import prisanor.mm.mobilesurvey.ShowSurveyResultActivity;
import prisanor.mm.mobilesurvey.constant.ResponseStatus;
import prisanor.mm.mobilesurvey.controller.DataManager;
import prisanor.mm.mobilesurvey.task.ShowSurveyResultTask;
import prisanor.mm.mobilesurvey.vo.action.ShowSurveyResultAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.model.SurveyDetail;
import prisanor.mm.mobilesurvey.vo.result.GetSurveyQuestionResult;
import prisanor.mm.mobilesurvey.vo.result.Result;

public class MySurveyAdapter extends ArrayAdapter<SurveyDetail> implements OnResultListener {

	Context mContext;
	int layoutResourceId;
	SurveyDetail data[] = null;

	public MySurveyAdapter(Context mContext, int layoutResourceId, SurveyDetail[] data) {

		super(mContext, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			row = inflater.inflate(layoutResourceId, parent, false);
		}
		// Final so that the click listener can capture this row's survey.
		final SurveyDetail objectItem = data[position];

		Button buttonView = (Button) row.findViewById(R.id.survey_button);
		buttonView.setText(objectItem.getTitle());
		buttonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// There is no confirmation step here: a tap requests the survey's results at once.
				ShowSurveyResultAction action = new ShowSurveyResultAction();
				action.setId(objectItem.getId());
				ShowSurveyResultTask showSurveyTask = new ShowSurveyResultTask();
				showSurveyTask.setListener(MySurveyAdapter.this);
				// Runs on the shared thread pool rather than queuing behind other tasks on the
				// serial default executor.
				showSurveyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action);
			}

		});
		return row;
	}

	@Override
	public void onResult(Result result) {

		if (result != null) {
			// Assumes ShowSurveyResultTask delivers a GetSurveyQuestionResult; a null result is
			// ignored.
			GetSurveyQuestionResult getSurveyQuestionResult = (GetSurveyQuestionResult) result;

			// Status 1 stores the data, then starts the activity. Any other status shows the
			// server message, unless the screen was left.
			if (ResponseStatus.SUCCESS == getSurveyQuestionResult.getResponsestatus()) {
				// The data is stored through setQuestions before ShowSurveyResultActivity starts,
				// so that activity reads it from DataManager.
				DataManager.getInstance().setQuestions(getSurveyQuestionResult.getData());
				Intent intent = new Intent(mContext, ShowSurveyResultActivity.class);
				mContext.startActivity(intent);
			} else if (!((Activity) mContext).isFinishing()) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
				alertBuilder.setMessage(getSurveyQuestionResult.getResponsemsg());
				alertBuilder.setNeutralButton(R.string.alert_ok, null);
				alertBuilder.show();
			}
		}
	}
}
