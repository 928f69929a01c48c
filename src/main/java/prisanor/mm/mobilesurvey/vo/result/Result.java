/*
 * Base response holding an int status plus type and message strings, each behind plain accessors;
 * every result class in this package extends it.
 */
package prisanor.mm.mobilesurvey.vo.result;

public class Result {

    /**
     * Protected, so subclasses can use these directly; an unset status reads 0 and unset strings
     * read null.
     */
    protected int responsestatus;
    protected String responsetype;
    protected String responsemsg;

    public String getResponsemsg() {
        return responsemsg;
    }

    public void setResponsemsg(String responsemsg) {
        this.responsemsg = responsemsg;
    }

    public int getResponsestatus() {
        return responsestatus;
    }

    public void setResponsestatus(int responsestatus) {
        this.responsestatus = responsestatus;
    }

    public String getResponsetype() {
        return responsetype;
    }

    public void setResponsetype(String responsetype) {
        this.responsetype = responsetype;
    }
}
