/*
 * Adds a QuestionDetail array to SurveyDetail; the setter keeps the caller's array reference, not
 * a copy.
 */
package prisanor.mm.mobilesurvey.vo.model;

public class SurveyQuestionDetail extends SurveyDetail {
    private QuestionDetail[] questions;

    public QuestionDetail[] getQuestions() {
        return questions;
    }

    public void setQuestions(QuestionDetail[] questions) {
        this.questions = questions;
    }
}
