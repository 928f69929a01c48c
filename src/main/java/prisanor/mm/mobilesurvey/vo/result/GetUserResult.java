/*
 * Result subtype carrying one UserDetail payload alongside the inherited response status, type and
 * message.
 */
package prisanor.mm.mobilesurvey.vo.result;

import prisanor.mm.mobilesurvey.vo.model.UserDetail;

public class GetUserResult extends Result {
    private UserDetail data;

    public UserDetail getData() {
        return data;
    }

    public void setData(UserDetail data) {
        this.data = data;
    }
}
