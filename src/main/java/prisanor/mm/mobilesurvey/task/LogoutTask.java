/*
 * Sends the logout request from the first LogoutAction off the main thread and forwards the plain
 * Result to the listener afterwards. Callers get null instead of an exception when nothing was
 * passed or the request failed.
 */
package prisanor.mm.mobilesurvey.task;

import android.os.AsyncTask;

import prisanor.mm.mobilesurvey.util.HTTPHelper;
import prisanor.mm.mobilesurvey.vo.action.LogoutAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.Result;

public class LogoutTask extends AsyncTask<LogoutAction, Void, Result> {

	private OnResultListener listener = null;

	public OnResultListener getListener() {
		return listener;
	}

	public void setListener(OnResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected Result doInBackground(LogoutAction... params) {

		try {

			if (params.length == 0) {
				return null;
			}
			LogoutAction action = params[0];

			HTTPHelper helper = HTTPHelper.getInstance();
			Result result = helper.sendHttpRequest(action, Result.class);

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (listener != null) {
			// Skipped when no listener was set, and then the outcome is lost.
			listener.onResult(result);
		}
	}
}
