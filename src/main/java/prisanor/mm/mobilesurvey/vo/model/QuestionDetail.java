package prisanor.mm.mobilesurvey.vo.model;

/**
 * One question of a survey; type is one of QuestionType. is_correct is only sent with a result.
 */
public class QuestionDetail {
    private int question_no, type;
    private String question;
    private boolean is_correct;
    private AnswerDetail[] answers;

    public int getQuestion_no() {
        return question_no;
    }

    public int getType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isIs_correct() {
        return is_correct;
    }

    public AnswerDetail[] getAnswers() {
        return answers;
    }
}
