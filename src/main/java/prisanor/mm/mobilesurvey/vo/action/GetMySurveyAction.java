/*
 * Asks "/survey/my" for the user's surveys, sending only uid and location.
 */
package prisanor.mm.mobilesurvey.vo.action;

public class GetMySurveyAction extends SurveyAction {

	public GetMySurveyAction() {
		actionPrefix = "/survey/my";
	}

}
