/*
 * Plain mutable holder for one answer option: an int id, three strings and two flags, each behind
 * a getter and setter that store whatever is passed, null included.
 */
package prisanor.mm.mobilesurvey.vo.model;

public class AnswerDetail {
    /**
     * Reads 0 until setId is called.
     */
    private int id;
    private String title, answer_no, input;
    /**
     * Both flags start false; their getters keep the is_ prefix, giving isIs_correct and
     * isIs_select.
     */
    private boolean is_correct, is_select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer_no() {
        return answer_no;
    }

    public void setAnswer_no(String answer_no) {
        this.answer_no = answer_no;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public boolean isIs_correct() {
        return is_correct;
    }

    public void setIs_correct(boolean is_correct) {
        this.is_correct = is_correct;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
