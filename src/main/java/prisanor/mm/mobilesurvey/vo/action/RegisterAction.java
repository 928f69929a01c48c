/*
 * Builds the sign-up request for "/user/register". Its form holds six fields from the setters
 * (student id, mobile, password, email, college and privacy) in that order, then device_id and
 * apptoken from DataManager. A new list is built on each call.
 */
package prisanor.mm.mobilesurvey.vo.action;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import prisanor.mm.mobilesurvey.controller.DataManager;

public class RegisterAction extends Action {

	/**
	 * Any of these six fields left unset stays null and is passed as a null value.
	 */
	private String studentID;
	private String mobile;
	private String password;
	private String email;
	private String college;
	/**
	 * Kept as a String and sent exactly as given, with no conversion or check.
	 */
	private String privacy;

	public RegisterAction() {
		actionPrefix = "/user/register";
	}

	@Override
	public List<NameValuePair> getNameValuePairs() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// add student id
		params.add(new BasicNameValuePair("student_id", getStudentID()));
		// add mobile
		params.add(new BasicNameValuePair("mobile", getMobile()));
		// add password
		params.add(new BasicNameValuePair("password", getPassword()));
		// add email
		params.add(new BasicNameValuePair("email", getEmail()));
		// add college
		params.add(new BasicNameValuePair("college", getCollege()));
		// add privacy
		params.add(new BasicNameValuePair("privacy", getPrivacy()));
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCollege() {
		return college;
	}

	public void setCollege(String college) {
		this.college = college;
	}

	public String getPrivacy() {
		return privacy;
	}

	public void setPrivacy(String privacy) {
		this.privacy = privacy;
	}
}
