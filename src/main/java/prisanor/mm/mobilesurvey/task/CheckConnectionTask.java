/*
 * Checks network reachability off the main thread and reports it to an optional listener.
 * doInBackground wraps HTTPHelper's boolean in a CheckConnectionResult, and onPostExecute hands
 * that result to the listener on the main thread.
 */
package prisanor.mm.mobilesurvey.task;

import android.os.AsyncTask;

import prisanor.mm.mobilesurvey.util.HTTPHelper;
import prisanor.mm.mobilesurvey.vo.listener.OnResultListener;
import prisanor.mm.mobilesurvey.vo.result.CheckConnectionResult;

public class CheckConnectionTask extends AsyncTask<Void, Void, CheckConnectionResult> {
	
	private OnResultListener listener = null;
	

	public OnResultListener getListener() {
		return listener;
	}

	public void setListener(OnResultListener listener) {
		this.listener = listener;
	}

	@Override
	protected CheckConnectionResult doInBackground(Void... params) {
		
		try {
			
			HTTPHelper helper = HTTPHelper.getInstance();
			boolean isOnline = helper.checkConnectionStatus();
			
			CheckConnectionResult result = new CheckConnectionResult();
			result.setOnline(isOnline);
			
			return result;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception gives null rather than an offline result, so the listener must handle null
		// apart from isOnline being false.
		return null;
	}

	@Override
	protected void onPostExecute(CheckConnectionResult result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onResult(result);
		}
	}
	
}
