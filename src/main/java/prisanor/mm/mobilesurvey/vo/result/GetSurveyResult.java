/*
 * Result subtype whose data field holds an array of SurveyDetail entries, stored by reference and
 * null until set.
 */
package prisanor.mm.mobilesurvey.vo.result;

import prisanor.mm.mobilesurvey.vo.model.SurveyDetail;

public class GetSurveyResult extends Result {
    private SurveyDetail[] data, data_temp;

    public SurveyDetail[] getData() {
        return data;
    }

    public void setData(SurveyDetail[] data) {
        this.data = data;
    }
}
