/*
 * Result subtype whose data field holds one SurveyQuestionDetail, a survey plus its question
 * array, and stays null until setData.
 */
package prisanor.mm.mobilesurvey.vo.result;

import prisanor.mm.mobilesurvey.vo.model.SurveyQuestionDetail;

public class GetSurveyQuestionResult extends Result {
    private SurveyQuestionDetail data;

    public SurveyQuestionDetail getData() {
        return data;
    }

    public void setData(SurveyQuestionDetail data) {
        this.data = data;
    }
}
