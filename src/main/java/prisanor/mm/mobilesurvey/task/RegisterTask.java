/*
 * Submits the first RegisterAction through HTTPHelper in the background and returns the reply as a
 * GetUserResult, the same type the login task produces. The listener set beforehand receives it on
 * the main thread, or receives null after an empty call or an exception.
 */
package prisanor.mm.mobilesurvey.task;

import android.os.AsyncTask;

import prisanor.mm.mobilesurvey.util.HTTPHelper;
import prisanor.mm.mobilesurvey.vo.action.RegisterAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.GetUserResult;

public class RegisterTask extends AsyncTask<RegisterAction, Void, GetUserResult> {

	private OnResultListener listener = null;

	public OnResultListener getListener() {
		return listener;
	}

	public void setListener(OnResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected GetUserResult doInBackground(RegisterAction... params) {

		try {

			if (params.length == 0) {
				return null;
			}
			RegisterAction action = params[0];

			HTTPHelper helper = HTTPHelper.getInstance();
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
