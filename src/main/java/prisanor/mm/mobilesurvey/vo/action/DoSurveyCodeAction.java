/*
 * Asks to take a survey by its code. The request goes to "/survey/do" and appends a "code" field,
 * filled from setSurveyCode, to the uid, lat and long fields from SurveyAction.
 */
package prisanor.mm.mobilesurvey.vo.action;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DoSurveyCodeAction extends DoSurveyAction {
	
	   private String surveyCode;
		
		@Override
		public List<NameValuePair> getNameValuePairs() {
			List<NameValuePair> params = super.getNameValuePairs();
			params.add(new BasicNameValuePair("code", getSurveyCode()));
			return params;
		}

		public String getSurveyCode() {
			return surveyCode;
		}

		public void setSurveyCode(String surveyCode) {
			this.surveyCode = surveyCode;
		}
}
