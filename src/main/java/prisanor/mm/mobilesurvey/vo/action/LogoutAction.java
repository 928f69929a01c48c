/*
 * Builds the logout request for "/user/logout", sending device_id and uid. Both are read from
 * DataManager each time getNameValuePairs runs, so the values sent are those current when the
 * request is built.
 */
package prisanor.mm.mobilesurvey.vo.action;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import prisanor.mm.mobilesurvey.controller.DataManager;

public class LogoutAction extends Action {

	public LogoutAction() {
		actionPrefix = "/user/logout";
	}

	@Override
	public List<NameValuePair> getNameValuePairs() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// add device id
		params.add(new BasicNameValuePair("device_id", DataManager.getInstance().getDeviceID()));
		// add uid
		params.add(new BasicNameValuePair("uid", DataManager.getInstance().getUid()));
		return params;
	}

}
