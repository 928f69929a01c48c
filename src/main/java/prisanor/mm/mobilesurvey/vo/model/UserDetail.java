package prisanor.mm.mobilesurvey.vo.model;

/**
 * The logged-in user. message holds the server's newest app version.
 */
public class UserDetail {
    private String uid, username, message;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getMessage() {
        return message;
    }
}
