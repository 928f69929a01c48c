/*
 * Sends a forgotten-password request built from the first ForgetPwdAction and gives the plain
 * Result to the listener on the main thread. A missing argument or any exception during the
 * request produces null, which the listener also receives.
 */
package prisanor.mm.mobilesurvey.task;

import android.os.AsyncTask;

import prisanor.mm.mobilesurvey.util.HTTPHelper;
import prisanor.mm.mobilesurvey.vo.action.ForgetPwdAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.Result;

public class ForgetPwdTask extends AsyncTask<ForgetPwdAction, Void, Result> {

	private OnResultListener listener = null;

	public OnResultListener getListener() {
		return listener;
	}

	public void setListener(OnResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected Result doInBackground(ForgetPwdAction... params) {

		try {

			if (params.length == 0) {
				return null;
			}
			ForgetPwdAction action = params[0];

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
			listener.onResult(result);
		}
	}
}
