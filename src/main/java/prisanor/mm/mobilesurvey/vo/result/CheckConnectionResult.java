/*
 * Result subtype carrying one online flag, which stays false until setOnline is called.
 */
package prisanor.mm.mobilesurvey.vo.result;

public class CheckConnectionResult extends Result {
    private boolean isOnline;

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }
}
