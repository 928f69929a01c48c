package prisanor.mm.mobilesurvey.vo.action;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Base for every request. Subclass constructors set actionPrefix, which is appended to the
 * endpoint.
 */
public abstract class Action {

	protected String actionPrefix;

	public String getActionPrefix() {

		return actionPrefix;
	}

	/**
	 * Define this function to provide the params which are sent with the request
	 * @return the request params
	 */
	public abstract List<NameValuePair> getNameValuePairs();
	
}
