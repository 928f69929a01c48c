/*
 * Submits a survey's answers to "/survey/submit". After uid, lat and long it sends the survey id
 * and the answers as one JSON string.
 */
package prisanor.mm.mobilesurvey.vo.action;

import com.google.gson.Gson;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import prisanor.mm.mobilesurvey.vo.model.SubmitAnswerDetail;

public class SubmitSurveyAction extends SurveyAction {

	public SubmitSurveyAction() {
		actionPrefix = "/survey/submit";
	}

	/** The survey's id. */
	private int id;
	private SubmitAnswerDetail[] answer;

	@Override
	public List<NameValuePair> getNameValuePairs() {
		List<NameValuePair> params = super.getNameValuePairs();
		params.add(new BasicNameValuePair("id", Integer.toString(getId())));
		Gson gson = new Gson();
		// Gson serializes the whole array as a JSON array string; an unset array becomes the text
		// "null", so the field is still sent.
		String json = gson.toJson(answer);

		params.add(new BasicNameValuePair("answers", json));
		return params;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public SubmitAnswerDetail[] getAnswer() {
		return answer;
	}

	public void setAnswer(SubmitAnswerDetail[] answer) {
		this.answer = answer;
	}
}
