/*
 * Drives the login, registration and forgot-password screens against the survey server started for
 * each test, and checks the message of the dialog that each reply or form check brings up. Tests
 * that need an existing account create it first with the base class's register helper, which sends
 * the request without any screen. Each screen is then worked by typing into its fields and
 * clicking submit; dialogAfterClick waits until a new dialog replaces the previous one, so each
 * assertion reads the answer to that one click. After a success, the neutral button is clicked and
 * the screen must be finishing.
 */
package prisanor.mm.mobilesurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import prisanor.mm.mobilesurvey.controller.DataManager;

public class AccountTest extends AppTestBase {

	/** Job 2: a wrong password shows the server's message; the right one logs in and opens Main. */
	@Test
	public void loginRefusesWrongPasswordThenOpensMain() throws Exception {
		// The helper registers s2001 with the password secret1, so the account exists before the
		// login screen is built.
		register("s2001");
		LoginActivity login = build(LoginActivity.class);
		type(login, R.id.student_id, "s2001");
		// secret2 differs from the secret1 the helper set, so the server refuses the login.
		type(login, R.id.student_pwd, "secret2");
		assertEquals("Wrong student ID or password.", dialogAfterClick(login, R.id.login_submit_button));

		type(login, R.id.student_pwd, "secret1");
		assertEquals("Success!", dialogAfterClick(login, R.id.login_submit_button));
		// OK on the success dialog starts MainActivity, which nextActivity waits for and then
		// builds from the started intent.
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		MainActivity main = nextActivity(login, MainActivity.class);
		// The greeting has a trailing space after the username.
		assertEquals("Hello, s2001 ", text(main, R.id.username));
	}

	@Test
	public void loginBackCloses() {
		LoginActivity login = build(LoginActivity.class);
		login.findViewById(R.id.back_button).performClick();
		assertTrue(login.isFinishing());
	}

	/** Nothing is sent while a mandatory field is empty: the alert names the field. */
	@Test
	public void emptyMandatoryFieldsAreNamed() {
		LoginActivity login = build(LoginActivity.class);
		// The checks run in field order: with both fields empty the Student ID is named first, and
		// once it is typed the Password is named.
		assertEquals("Please enter the Student ID.", dialogAfterClick(login, R.id.login_submit_button));
		type(login, R.id.student_id, "s2002");
		assertEquals("Please enter the Password.", dialogAfterClick(login, R.id.login_submit_button));

		// The forgot-password and take-survey screens each have a single mandatory field, checked
		// the same way.
		ForgetPwdActivity forget = build(ForgetPwdActivity.class);
		assertEquals("Please enter the Email.", dialogAfterClick(forget, R.id.forget_pwd_submit_button));

		TakeSurveyActivity take = build(TakeSurveyActivity.class);
		assertEquals("Please enter the Survey Code.", dialogAfterClick(take, R.id.take_survey_submit_button));
	}

	/** Registration checks the student ID, the password's length, its confirmation and the terms. */
	@Test
	public void registerChecksTheFormBeforeSending() {
		RegisterActivity register = build(RegisterActivity.class);
		assertEquals("Please enter the Student ID.", dialogAfterClick(register, R.id.register_submit_button));
		// A 5-character password is one short of the minimum of 6; the confirmation matches, so
		// only the length check can fail.
		type(register, R.id.student_id, "s3001");
		type(register, R.id.student_pwd, "12345");
		type(register, R.id.student_conf_pwd, "12345");
		assertEquals("The password must be 6 to 20 characters long.", dialogAfterClick(register, R.id.register_submit_button));
		// Twenty-one characters is one past the maximum of 20.
		type(register, R.id.student_pwd, "123456789012345678901");
		assertEquals("The password must be 6 to 20 characters long.", dialogAfterClick(register, R.id.register_submit_button));
		// Twenty characters is the longest accepted, so the length check passes and the mismatch
		// with the confirmation, still 12345, is reported.
		type(register, R.id.student_pwd, "12345678901234567890");
		assertEquals("The password and confirm password do not match.", dialogAfterClick(register, R.id.register_submit_button));
		// With a matching 6-character password, the unchecked terms box is the only check left to
		// fail.
		type(register, R.id.student_pwd, "123456");
		type(register, R.id.student_conf_pwd, "123456");
		assertEquals(register.getString(R.string.alert_privacy_term), dialogAfterClick(register, R.id.register_submit_button));
	}

	/** Job 3: a taken student ID shows the server's message; a new one creates the account and logs in. */
	@Test
	public void registerRefusesTakenIdThenLogsIn() throws Exception {
		// s3002 is taken by the direct registration before the form asks for it.
		register("s3002");
		RegisterActivity register = registerForm("s3002");
		assertEquals("The student ID s3002 is already registered.", dialogAfterClick(register, R.id.register_submit_button));

		// Only the student ID changes; the passwords and the checked terms box from registerForm
		// stay valid.
		type(register, R.id.student_id, "s3003");
		assertEquals("You have created the new account successfully.\nWelcome to Mobile Survey!",
				dialogAfterClick(register, R.id.register_submit_button));
		// The login is stored when the reply arrives, before the dialog's button is clicked.
		assertTrue(DataManager.getInstance().isLogin());
		assertEquals("s3003", DataManager.getInstance().getUsername());
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(register.isFinishing());
	}

	/** A screen left before its reply shows no dialog; the account created meanwhile is logged in. */
	@Test
	public void accountScreensLeftBeforeTheReplyShowNoDialog() throws Exception {
		register("s3004");
		RegisterActivity register = registerForm("s3005");
		// s3005 is new; the screen is finished before the reply, yet the login is still stored, so
		// the reply is handled without showing a dialog.
		leaveBeforeReply(register.findViewById(R.id.register_submit_button), register);
		assertTrue(DataManager.getInstance().isLogin());
		// The same finished screen then sends the taken ID s3004, whose refusal must not show a
		// dialog either.
		type(register, R.id.student_id, "s3004");
		leaveBeforeReply(register.findViewById(R.id.register_submit_button), register);

		LoginActivity login = build(LoginActivity.class);
		type(login, R.id.student_id, "s3004");
		type(login, R.id.student_pwd, "secret2");
		// Login with the wrong password and a forgot-password request are also left before their
		// replies.
		leaveBeforeReply(login.findViewById(R.id.login_submit_button), login);
		ForgetPwdActivity forget = build(ForgetPwdActivity.class);
		type(forget, R.id.forget_pwd_email, "s3006@connect.school.example");
		leaveBeforeReply(forget.findViewById(R.id.forget_pwd_submit_button), forget);
		// No dialog at all appeared during the whole test.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Job 4: an unknown email shows the server's message; a known one has its password sent. */
	@Test
	public void forgetPwdSendsThePasswordOfAKnownEmail() throws Exception {
		register("s4001");
		ForgetPwdActivity forget = build(ForgetPwdActivity.class);
		// Only s4001 was registered, so the email of s4002 matches no account.
		type(forget, R.id.forget_pwd_email, "s4002@connect.school.example");
		assertEquals("No account has the email s4002@connect.school.example.",
				dialogAfterClick(forget, R.id.forget_pwd_submit_button));

		// The helper gives each account its student ID followed by @connect.school.example.
		type(forget, R.id.forget_pwd_email, "s4001@connect.school.example");
		assertEquals(forget.getString(R.string.alert_pwd_sent), dialogAfterClick(forget, R.id.forget_pwd_submit_button));
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(forget.isFinishing());
	}

	/** The register screen with a form that passes its checks. */
	private static RegisterActivity registerForm(String studentID) {
		// Both password fields hold secret1 and the terms box is checked, so only the server's
		// answer decides the outcome.
		RegisterActivity register = build(RegisterActivity.class);
		type(register, R.id.student_id, studentID);
		type(register, R.id.student_pwd, "secret1");
		type(register, R.id.student_conf_pwd, "secret1");
		((CheckBox) register.findViewById(R.id.student_term)).setChecked(true);
		return register;
	}
}
