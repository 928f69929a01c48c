/*
 * Fetches a survey's questions for the action passed to execute, working off the main thread. The
 * listener must be set before execution. It receives the parsed GetSurveyQuestionResult, or null
 * when no action was passed or the request threw.
 */
package prisanor.mm.mobilesurvey.task;

import android.os.AsyncTask;

import prisanor.mm.mobilesurvey.util.HTTPHelper;
import prisanor.mm.mobilesurvey.vo.action.DoSurveyAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.GetSurveyQuestionResult;

public class DoSurveyTask extends AsyncTask<DoSurveyAction, Void, GetSurveyQuestionResult> {

	private OnResultListener listener = null;

	public OnResultListener getListener() {
		return listener;
	}

	public void setListener(OnResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected GetSurveyQuestionResult doInBackground(DoSurveyAction... params) {

		try {

			if (params.length == 0) {
				return null;
			}
			// Only the first action is sent, and any further arguments are ignored.
			DoSurveyAction action = params[0];

			HTTPHelper helper = HTTPHelper.getInstance();
			GetSurveyQuestionResult result = helper.sendHttpRequest(action, GetSurveyQuestionResult.class);

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(GetSurveyQuestionResult result) {
		super.onPostExecute(result);
		// Runs on the main thread, so the listener may update views directly. Without a listener
		// the result is dropped.
		if (listener != null) {
			listener.onResult(result);
		}
	}
}
