/*
 * Holds one string, next_question, behind plain accessors that store any value, null included.
 */
package prisanor.mm.mobilesurvey.vo.model;

public class DoSurveyDetail {
    private String next_question;

    public String getNext_question() {
        return next_question;
    }

    public void setNext_question(String next_question) {
        this.next_question = next_question;
    }
}
