/*
 * Asks "/survey/available" for the survey list, sending only uid and location.
 */
package prisanor.mm.mobilesurvey.vo.action;

public class GetAvailableSurveyAction extends SurveyAction {

	public GetAvailableSurveyAction() {
		actionPrefix = "/survey/available";
	}
}
