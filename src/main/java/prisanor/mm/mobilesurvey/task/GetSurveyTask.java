/*
 * Loads survey data for the first SurveyAction through HTTPHelper, parsing the reply as
 * GetSurveyResult. The background step and the delivery step are split by AsyncTask, so the
 * listener is always called on the main thread, with null after an exception or an empty argument
 * list.
 */
package prisanor.mm.mobilesurvey.task;

import android.os.AsyncTask;

import prisanor.mm.mobilesurvey.util.HTTPHelper;
import prisanor.mm.mobilesurvey.vo.action.SurveyAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.GetSurveyResult;

public class GetSurveyTask extends AsyncTask<SurveyAction, Void, GetSurveyResult> {

	private OnResultListener listener = null;

	public OnResultListener getListener() {
		return listener;
	}

	public void setListener(OnResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected GetSurveyResult doInBackground(SurveyAction... params) {

		try {

			if (params.length == 0) {
				return null;
			}
			SurveyAction action = params[0];

			HTTPHelper helper = HTTPHelper.getInstance();
			// The class argument tells HTTPHelper which result type to build from the response.
			GetSurveyResult result = helper.sendHttpRequest(action, GetSurveyResult.class);

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(GetSurveyResult result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onResult(result);
		}
	}
}
