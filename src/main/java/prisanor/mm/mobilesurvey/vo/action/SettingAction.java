/*
 * Describes the request that changes one setting of the logged-in user: the constructor sets the
 * path, and getNameValuePairs lists uid, key and value, in that order.
 */
package prisanor.mm.mobilesurvey.vo.action;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import prisanor.mm.mobilesurvey.constant.Constant;
import prisanor.mm.mobilesurvey.controller.DataManager;

/**
 * Path "/user/setting". Sets one setting of the logged-in user.
 */
public class SettingAction extends Action {

	private String key;
	private String value;

	public SettingAction() {
		actionPrefix = "/user/setting";
	}

	@Override
	public List<NameValuePair> getNameValuePairs() {
		// The uid is read from DataManager each time the list is built, so a request built before
		// login sends the empty uid DataManager starts with; key and value stay null until their
		// setters run.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// add uid
		params.add(new BasicNameValuePair(Constant.UID, DataManager.getInstance().getUid()));
		// add key
		params.add(new BasicNameValuePair(Constant.KEY, getKey()));
		// add value
		params.add(new BasicNameValuePair(Constant.VALUE, getValue()));
		return params;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
