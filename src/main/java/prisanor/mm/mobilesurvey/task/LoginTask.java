/*
 * Performs the login request for the first LoginAction on a background thread and passes the
 * resulting GetUserResult to the listener. The listener has to be attached before execute and must
 * accept null, which is returned for an empty argument list or any thrown exception.
 */
package prisanor.mm.mobilesurvey.task;

import android.os.AsyncTask;

import prisanor.mm.mobilesurvey.util.HTTPHelper;
import prisanor.mm.mobilesurvey.vo.action.LoginAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.GetUserResult;

public class LoginTask extends AsyncTask<LoginAction, Void, GetUserResult> {

	private OnResultListener listener = null;

	public OnResultListener getListener() {
		return listener;
	}

	public void setListener(OnResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected GetUserResult doInBackground(LoginAction... params) {

		try {

			if (params.length == 0) {
				return null;
			}
			LoginAction action = params[0];

			HTTPHelper helper = HTTPHelper.getInstance();
			// The same GetUserResult type is used by RegisterTask, so one listener can handle both
			// replies.
			GetUserResult result = helper.sendHttpRequest(action, GetUserResult.class);

			return result;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(GetUserResult result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onResult(result);
		}
	}
}
