package prisanor.mm.mobilesurvey.vo.model;

/**
 * One survey as listed by the server.
 */
public class SurveyDetail {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
