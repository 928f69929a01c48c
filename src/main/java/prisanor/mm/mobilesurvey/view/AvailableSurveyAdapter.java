/*
 * Shows each SurveyDetail in a list as a button titled with the survey's name. A tap asks for
 * confirmation, then sends a DoSurveyListAction carrying the survey id through DoSurveyTask, with
 * this adapter as the listener. onResult stores the returned questions and opens DoSurveyActivity,
 * or it shows the server's message.
 */
package prisanor.mm.mobilesurvey.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import prisanor.mm.mobilesurvey.DoSurveyActivity;
import prisanor.mm.mobilesurvey.R;
import prisanor.mm.mobilesurvey.constant.ResponseStatus;
import prisanor.mm.mobilesurvey.controller.DataManager;
import prisanor.mm.mobilesurvey.task.DoSurveyTask;
import prisanor.mm.mobilesurvey.vo.action.DoSurveyListAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.model.SurveyDetail;
import prisanor.mm.mobilesurvey.vo.result.GetSurveyQuestionResult;
import prisanor.mm.mobilesurvey.vo.result.Result;

public class AvailableSurveyAdapter extends ArrayAdapter<SurveyDetail> implements OnResultListener {

	/**
	 * Used to inflate rows, build dialogs and start the next activity; onResult casts it to
	 * Activity, so it must be one.
	 */
	Context mContext;
	int layoutResourceId;
	/**
	 * The same array passed to the superclass, indexed directly by getView's position.
	 */
	SurveyDetail data[] = null;

	public AvailableSurveyAdapter(Context mContext, int layoutResourceId, SurveyDetail[] data) {

		super(mContext, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.mContext = mContext;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused; a new row is inflated only when none is given.
		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			row = inflater.inflate(layoutResourceId, parent, false);
		}
		// Final so that the click listeners below can capture this row's survey.
		final SurveyDetail objectItem = data[position];

		Button buttonView = (Button) row.findViewById(R.id.survey_button);
		buttonView.setText(objectItem.getTitle());
		buttonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
				alertBuilder.setMessage(String.format(mContext.getResources().getString(R.string.alert_take_survey), objectItem.getTitle()));
				alertBuilder.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DoSurveyListAction action = new DoSurveyListAction();
						action.setId(objectItem.getId());
						DoSurveyTask doSurveyTask = new DoSurveyTask();
						doSurveyTask.setListener(AvailableSurveyAdapter.this);
						// Runs on the shared thread pool, so the task does not wait behind other
						// tasks on the default serial executor.
						doSurveyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action);
					}

				});
				alertBuilder.setNegativeButton(R.string.alert_no, null);
				alertBuilder.show();
			}

		});
		return row;
	}

	@Override
	public void onResult(Result result) {

		if (result != null) {
			// Assumes DoSurveyTask delivers a GetSurveyQuestionResult, since any other subtype
			// would fail this cast; a null result is ignored.
			GetSurveyQuestionResult getSurveyQuestionResult = (GetSurveyQuestionResult) result;

			// A status of 1 is taken as success. Anything else shows the server's message, unless
			// the screen was left.
			if (ResponseStatus.SUCCESS == getSurveyQuestionResult.getResponsestatus()) {
				// The questions are stored before the activity starts, so that the activity can
				// read them from DataManager.
				DataManager.getInstance().setQuestions(getSurveyQuestionResult.getData());
				Intent intent = new Intent(mContext, DoSurveyActivity.class);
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
