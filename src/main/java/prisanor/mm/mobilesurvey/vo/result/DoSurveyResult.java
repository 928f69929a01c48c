/*
 * Result subtype pairing the inherited response status, type and message with one DoSurveyDetail
 * payload, null until set.
 */
package prisanor.mm.mobilesurvey.vo.result;

import prisanor.mm.mobilesurvey.vo.model.DoSurveyDetail;

public class DoSurveyResult extends Result {
    private DoSurveyDetail data;

    public DoSurveyDetail getData() {
        return data;
    }

    public void setData(DoSurveyDetail data) {
        this.data = data;
    }
}
