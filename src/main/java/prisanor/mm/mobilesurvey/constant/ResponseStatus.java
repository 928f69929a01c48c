package prisanor.mm.mobilesurvey.constant;

/**
 * Response codes. Every screen treats only SUCCESS as success.
 */
public class ResponseStatus {

	public static final int SUCCESS = 1;
	public static final int FAIL = 99;
}
