package prisanor.mm.mobilesurvey.vo.model;

/**
 * The answer given to one question: the chosen answer_no, or the typed input.
 */
public class SubmitAnswerDetail {
    private int question_no;
    private String answer_no, input;

    public void setQuestion_no(int question_no) {
        this.question_no = question_no;
    }

    public void setAnswer_no(String answer_no) {
        this.answer_no = answer_no;
    }

    public void setInput(String input) {
        this.input = input;
    }
}
