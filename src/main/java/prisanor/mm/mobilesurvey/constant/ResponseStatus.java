package prisanor.mm.mobilesurvey.constant;

/**
 * Response codes. The survey screen treats only SUCCESS (1) as success.
 */
public class ResponseStatus {

	public static final int SUCCESS = 1;
	public static final int FAIL = 99;
}
