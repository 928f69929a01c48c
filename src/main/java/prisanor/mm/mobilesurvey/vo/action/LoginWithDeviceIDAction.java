/*
 * Logs in with the device alone. The request keeps the "/user/login" path from LoginAction but its
 * form holds only device_id, so the student id, mobile and password setters do not change what is
 * sent.
 */
package prisanor.mm.mobilesurvey.vo.action;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import prisanor.mm.mobilesurvey.controller.DataManager;

public class LoginWithDeviceIDAction extends LoginAction {

	@Override
	public List<NameValuePair> getNameValuePairs() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// add device_id
		params.add(new BasicNameValuePair("device_id", DataManager.getInstance().getDeviceID()));
		return params;
	}
}
