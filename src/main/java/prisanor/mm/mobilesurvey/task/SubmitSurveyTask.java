/*
 * Posts the first SubmitSurveyAction through HTTPHelper off the main thread and reads the reply as
 * a DoSurveyResult. The listener, which must be set before execute, gets that result on the main
 * thread, or null if no action was given or the request threw.
 */
package prisanor.mm.mobilesurvey.task;

import android.os.AsyncTask;

import prisanor.mm.mobilesurvey.util.HTTPHelper;
import prisanor.mm.mobilesurvey.vo.action.SubmitSurveyAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.DoSurveyResult;

public class SubmitSurveyTask extends AsyncTask<SubmitSurveyAction, Void, DoSurveyResult> {

	private OnResultListener listener = null;

	public OnResultListener getListener() {
		return listener;
	}

	public void setListener(OnResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected DoSurveyResult doInBackground(SubmitSurveyAction... params) {

		try {

			if (params.length == 0) {
				return null;
			}
			SubmitSurveyAction action = params[0];

			HTTPHelper helper = HTTPHelper.getInstance();
			// Sending the request and parsing the reply both happen inside this one call, so a
			// failure in either ends in the catch below.
			DoSurveyResult result = helper.sendHttpRequest(action, DoSurveyResult.class);

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(DoSurveyResult result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onResult(result);
		}
	}
}
