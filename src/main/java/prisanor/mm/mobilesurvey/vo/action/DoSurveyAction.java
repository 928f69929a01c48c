/*
 * A survey request sent to "/survey/do" that carries SurveyAction's uid and location fields.
 */
package prisanor.mm.mobilesurvey.vo.action;

public class DoSurveyAction extends SurveyAction {

	public DoSurveyAction() {
		actionPrefix = "/survey/do";
	}

}
