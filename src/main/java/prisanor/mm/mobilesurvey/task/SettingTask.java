/*
 * Sends the first SettingAction in the background and passes the plain Result to the listener on
 * the main thread. A failure of any kind is printed and turned into a null result, so the listener
 * must check for null before reading a status.
 */
package prisanor.mm.mobilesurvey.task;

import android.os.AsyncTask;

import prisanor.mm.mobilesurvey.util.HTTPHelper;
import prisanor.mm.mobilesurvey.vo.action.SettingAction;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.Result;

public class SettingTask extends AsyncTask<SettingAction, Void, Result> {

	private OnResultListener listener = null;

	public OnResultListener getListener() {
		return listener;
	}

	public void setListener(OnResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected Result doInBackground(SettingAction... params) {

		try {

			if (params.length == 0) {
				return null;
			}
			SettingAction action = params[0];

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
