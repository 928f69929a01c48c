package prisanor.mm.mobilesurvey.vo.action;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import prisanor.mm.mobilesurvey.constant.Constant;

/**
 * Path "/user/forgetpwd". Asks the server to mail the password of the account with this email.
 */
public class ForgetPwdAction extends Action {

	private String email;

	public ForgetPwdAction() {
		actionPrefix = "/user/forgetpwd";
	}

	@Override
	public List<NameValuePair> getNameValuePairs() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// add email
		params.add(new BasicNameValuePair(Constant.EMAIL, getEmail()));
		return params;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
