/*
 * Base for survey requests, with no path of its own. It builds a new list of uid, lat and long
 * from DataManager, and subclasses append their fields to it.
 */
package prisanor.mm.mobilesurvey.vo.action;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import prisanor.mm.mobilesurvey.controller.DataManager;

public class SurveyAction extends Action {

	@Override
	public List<NameValuePair> getNameValuePairs() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// add uid
		params.add(new BasicNameValuePair("uid", DataManager.getInstance().getUid()));

		// add lat
		params.add(new BasicNameValuePair("lat", Double.toString(DataManager.getInstance().getLatitude())));

		// add long
		params.add(new BasicNameValuePair("long", Double.toString(DataManager.getInstance().getLongitude())));

		return params;
	}
}
