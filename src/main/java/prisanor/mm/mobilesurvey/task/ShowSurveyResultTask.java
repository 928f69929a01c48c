/*
 * Requests survey result data for the first ShowSurveyResultAction and parses the reply as
 * GetSurveyQuestionResult, the same type DoSurveyTask uses. The listener set before execute gets
 * that object on the main thread, or null when the argument list is empty or the request throws.
 */
package prisanor.mm.mobilesurvey.task;

import android.os.AsyncTask;

import prisanor.mm.mobilesurvey.util.HTTPHelper;
import prisanor.mm.mobilesurvey.vo.action.ShowSurveyResultAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.GetSurveyQuestionResult;

public class ShowSurveyResultTask extends AsyncTask<ShowSurveyResultAction, Void, GetSurveyQuestionResult> {

	private OnResultListener listener = null;

	public OnResultListener getListener() {
		return listener;
	}

	public void setListener(OnResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected GetSurveyQuestionResult doInBackground(ShowSurveyResultAction... params) {

		try {

			if (params.length == 0) {
				return null;
			}
			ShowSurveyResultAction action = params[0];

			HTTPHelper helper = HTTPHelper.getInstance();
			// Any exception from the request or from parsing skips this return and falls through
			// to null.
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
		if (listener != null) {
			listener.onResult(result);
		}
	}
}
