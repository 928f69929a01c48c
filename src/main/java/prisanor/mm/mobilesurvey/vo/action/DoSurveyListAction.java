/*
 * Asks to take a survey picked from the list. The request goes to "/survey/do" and sends uid, lat
 * and long, then the id in decimal as "id". The id is 0 until setId is called.
 */
package prisanor.mm.mobilesurvey.vo.action;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DoSurveyListAction extends DoSurveyAction {
	
	private int id;
	@Override
	public List<NameValuePair> getNameValuePairs() {
		List<NameValuePair> params = super.getNameValuePairs();
		params.add(new BasicNameValuePair("id", Integer.toString(getId())));
		return params;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

}
