/*
 * Builds the login request for "/user/login". Its form holds student_id, mobile and password from
 * the setters, then device_id and apptoken read from DataManager when getNameValuePairs runs.
 * Fields that were never set are passed as null values.
 */
package prisanor.mm.mobilesurvey.vo.action;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import prisanor.mm.mobilesurvey.controller.DataManager;

public class LoginAction extends Action {

	private String studentID;
	private String mobile;
	private String password;

	public LoginAction() {
		actionPrefix = "/user/login";
	}

	@Override
	public List<NameValuePair> getNameValuePairs() {
		// A new list is made on each call, so adding to the returned list does not affect later
		// calls.
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
		// add student id
		params.add(new BasicNameValuePair("student_id", getStudentID()));
		// add mobile
		params.add(new BasicNameValuePair("mobile", getMobile()));
		// add password
		params.add(new BasicNameValuePair("password", getPassword()));
		// add device_id
		params.add(new BasicNameValuePair("device_id", DataManager.getInstance().getDeviceID()));
		// add apptoken
		params.add(new BasicNameValuePair("apptoken", DataManager.getInstance().getAppToken()));

		return params;
	}

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
