/*
 * Robolectric tests of the survey screens, run against the in-process survey server with login and
 * screen helpers from AppTestBase. Several tests first store submissions through HTTPHelper with
 * submit, or fetch marked results with result and marks, so a screen starts from a known state
 * without tapping through DoSurveyActivity. Which rows a list shows follows the server's rule: the
 * available list holds the surveys with no submission from this user, and My surveys holds those
 * with one, both in the order of the survey data. DataManager holds the loaded questions and the
 * uid between screens, and some tests set it directly.
 */
package prisanor.mm.mobilesurvey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import prisanor.mm.mobilesurvey.controller.DataManager;
import prisanor.mm.mobilesurvey.util.HTTPHelper;
import prisanor.mm.mobilesurvey.vo.action.ShowSurveyResultAction;
import prisanor.mm.mobilesurvey.vo.action.SubmitSurveyAction;
import prisanor.mm.mobilesurvey.vo.model.QuestionDetail;
import prisanor.mm.mobilesurvey.vo.model.SubmitAnswerDetail;
import prisanor.mm.mobilesurvey.vo.model.SurveyQuestionDetail;
import prisanor.mm.mobilesurvey.vo.result.DoSurveyResult;
import prisanor.mm.mobilesurvey.vo.result.GetSurveyQuestionResult;

public class SurveyTest extends AppTestBase {

	/** Job 9: the list holds the surveys not taken; a confirmed one opens with its questions. */
	@Test
	public void availableSurveyOpensAfterConfirm() throws Exception {
		login("s9001");
		// Taking survey 2 drops it from the available list, so the list is survey 1 then survey 3,
		// Library, at index 1. Compare the later test, where nothing is taken and Library is at
		// index 2.
		submit(2, answer(1, "1", null));
		AvailableSurveyActivity available = build(AvailableSurveyActivity.class);
		View button = row(available, 1, "Library");
		assertEquals("Do you want to take the survey \"Library\"?", dialogAfterClick(button));
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		nextActivity(available, DoSurveyActivity.class);
		assertEquals("Library", DataManager.getInstance().getQuestions().getTitle());
	}

	/** Job 10: an unknown code shows the server's message; a good one opens the survey. */
	@Test
	public void takeSurveyByCode() throws Exception {
		login("s10001");
		TakeSurveyActivity take = build(TakeSurveyActivity.class);
		type(take, R.id.survey_code, "LIB9");
		// LIB9 matches no survey code on the server, so the reply carries FAIL with this text, and
		// the screen shows it as a dialog.
		assertEquals("The survey does not exist.", dialogAfterClick(take, R.id.take_survey_submit_button));
		// LIB1 is Library's code, which is why the title check below expects Library.
		type(take, R.id.survey_code, "LIB1");
		take.findViewById(R.id.take_survey_submit_button).performClick();
		nextActivity(take, DoSurveyActivity.class);
		assertEquals("Library", DataManager.getInstance().getQuestions().getTitle());
	}

	/** Job 11: the camera permission is asked for, then ZXing scans; one "code=" fills the code. */
	@Test
	public void scanAsksForCameraThenFillsTheCode() {
		ActivityController<TakeSurveyActivity> controller = Robolectric.buildActivity(TakeSurveyActivity.class).setup();
		TakeSurveyActivity take = controller.get();
		take.findViewById(R.id.scan_button).performClick();
		// The first tap, made before the permission is granted, asks for CAMERA.
		assertEquals(Manifest.permission.CAMERA, shadowOf(take).getLastRequestedPermission().requestedPermissions[0]);

		// Granting the permission and registering an activity that resolves the ZXing SCAN intent
		// lets the second tap start the scanner.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ResolveInfo scanner = new ResolveInfo();
		scanner.activityInfo = new ActivityInfo();
		scanner.activityInfo.packageName = "com.google.zxing.client.android";
		scanner.activityInfo.name = "CaptureActivity";
		shadowOf(take.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
		take.findViewById(R.id.scan_button).performClick();
		Intent scan = shadowOf(take).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

		// The scanned text is a URL with one code= part. The test pauses and resumes the screen
		// before reading the field, which then holds the part after code=.
		shadowOf(take).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "https://survey.example/take?code=AB12"));
		controller.pause().resume();
		assertEquals("AB12", text(take, R.id.survey_code));
		// A scan with no code= part gives a toast instead of filling the field.
		shadowOf(take).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "AB12"));
		assertEquals("The survey code does not exist.", ShadowToast.getTextOfLatestToast());
	}

	/** Job 12: answers go page by page; submitting hands the next survey's code to TakeSurvey. */
	@Test
	public void answerAndSubmitHandsOnTheNextCode() throws Exception {
		login("s12001");
		ActivityController<TakeSurveyActivity> controller = Robolectric.buildActivity(TakeSurveyActivity.class).setup();
		TakeSurveyActivity take = controller.get();
		type(take, R.id.survey_code, "CAMPUS1");
		take.findViewById(R.id.take_survey_submit_button).performClick();
		DoSurveyActivity survey = nextActivity(take, DoSurveyActivity.class);

		assertEquals("Q1.", text(survey, R.id.question_no));
		// The first page hides Previous.
		assertEquals(View.INVISIBLE, survey.findViewById(R.id.do_survey_prev_button).getVisibility());
		// For an MC question the answer area holds a group of radio buttons, one per option.
		RadioButton onFoot = (RadioButton) ((ViewGroup) answers(survey)).getChildAt(0);
		assertEquals("On foot", onFoot.getText().toString());
		onFoot.performClick();
		survey.findViewById(R.id.do_survey_next_button).performClick();
		((EditText) answers(survey)).setText(" hong KONG ");
		// Going back and forward again must keep both answers exactly as given.
		survey.findViewById(R.id.do_survey_prev_button).performClick();
		assertTrue(((RadioButton) ((ViewGroup) answers(survey)).getChildAt(0)).isChecked());
		survey.findViewById(R.id.do_survey_next_button).performClick();
		assertEquals(" hong KONG ", ((EditText) answers(survey)).getText().toString());
		survey.findViewById(R.id.do_survey_next_button).performClick();
		assertEquals("Q3.", text(survey, R.id.question_no));
		// Q3 is the last page, so Next is hidden.
		assertEquals(View.INVISIBLE, survey.findViewById(R.id.do_survey_next_button).getVisibility());
		((EditText) answers(survey)).setText("More trees");

		assertEquals("Success!", dialogAfterClick(survey, R.id.do_survey_submit_button));
		// The neutral button of the success dialog closes the survey.
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(survey.isFinishing());
		// These marks are fetched from the server, which shows the submission was stored: On foot
		// is the marked option, hong KONG matches, and More trees is not empty.
		assertArrayEquals(new boolean[] {true, true, true}, marks(1));

		// The submit reply's next_question holds this survey's next code. Once TakeSurveyActivity
		// resumes, it shows that code and the waiting text.
		controller.pause().resume();
		assertEquals("CAMPUS2", text(take, R.id.survey_code));
		assertEquals(take.getString(R.string.take_survey_wait), text(take, R.id.survey_code_text));
	}

	/** Job 13: My surveys lists the surveys taken; tapping one opens its results. */
	@Test
	public void mySurveyOpensTheResults() throws Exception {
		login("s13001");
		// Only survey 3 is taken, so My surveys has Library alone at row 0.
		submit(3, answer(1, "1", "10"));
		MySurveyActivity mine = build(MySurveyActivity.class);
		row(mine, 0, "Library").performClick();
		nextActivity(mine, ShowSurveyResultActivity.class);
		assertEquals("Library", DataManager.getInstance().getQuestions().getTitle());
		// The result carries the server's mark for question 1 of the submitted answers.
		assertTrue(DataManager.getInstance().getQuestions().getQuestions()[0].isIs_correct());
	}

	/** Job 14: each question shows its mark and loads its result page for this user. */
	@Test
	public void resultReviewMarksEachQuestionAndLoadsItsPage() throws Exception {
		String uid = login("s14001");
		// Option 2 of Q1 is not the marked one, while Hong Kong matches Q2's model answer, so Q1
		// shows wrong and Q2 shows right.
		submit(1, answer(1, "2", null), answer(2, "1", "Hong Kong"));
		// Puts the marked results into DataManager, where ShowSurveyResultActivity reads them.
		DataManager.getInstance().setQuestions(result(1));
		ShowSurveyResultActivity show = build(ShowSurveyResultActivity.class);
		WebView webview = (WebView) show.findViewById(R.id.webview);

		assertEquals("Q1.", text(show, R.id.question_no));
		assertEquals(View.VISIBLE, show.findViewById(R.id.answer_wrong).getVisibility());
		assertEquals(View.INVISIBLE, show.findViewById(R.id.answer_correct).getVisibility());
		// Each page loads the server's HTML result page for its question number and this uid.
		assertEquals(server.getEndpoint() + "/survey/getresult/1?qno=1&uid=" + uid, shadowOf(webview).getLastLoadedUrl());

		show.findViewById(R.id.do_survey_next_button).performClick();
		assertEquals("Which city is the campus in?", text(show, R.id.question_title));
		assertEquals(View.VISIBLE, show.findViewById(R.id.answer_correct).getVisibility());
		assertEquals(server.getEndpoint() + "/survey/getresult/1?qno=2&uid=" + uid, shadowOf(webview).getLastLoadedUrl());
	}

	/** MC is right with the marked option, TEXT with the model answer, OPEN_END with any answer. */
	@Test
	public void resultsMarkEachQuestionType() throws Exception {
		login("s16001");
		// Survey 1 holds an MC, a TEXT and an OPEN_END question, in that order, and all three
		// answers here are right.
		submit(1, answer(1, "1", null), answer(2, "1", "hong kong"), answer(3, "1", "Trees"));
		assertArrayEquals(new boolean[] {true, true, true}, marks(1));
		login("s16002");
		// Option 3 is not the marked one, Kowloon is not the model answer, and a single space is
		// empty once trimmed, so all three are wrong.
		submit(1, answer(1, "3", null), answer(2, "1", "Kowloon"), answer(3, "1", " "));
		assertArrayEquals(new boolean[] {false, false, false}, marks(1));
	}

	/** A survey already taken and an unknown uid are refused with the server's message. */
	@Test
	public void refusalsShowTheServersMessage() throws Exception {
		login("s17001");
		// With survey 3 already taken, entering its code LIB1 is refused.
		submit(3, answer(1, "1", "10"));
		TakeSurveyActivity take = build(TakeSurveyActivity.class);
		type(take, R.id.survey_code, "LIB1");
		assertEquals("You have already taken this survey.", dialogAfterClick(take, R.id.take_survey_submit_button));

		// The server has no user with this uid, so each call that looks the user up fails with the
		// not-found text.
		DataManager.getInstance().setUid("99");
		build(MySurveyActivity.class);
		// The message is polled because the refusal arrives only after the list request has been
		// answered.
		waitFor(() -> "Your account was not found. Please log in again.".equals(message()));
	}

	/** Survey screens left before their reply show no dialog over them. */
	@Test
	public void surveyScreensLeftBeforeTheReplyShowNoDialog() throws Exception {
		login("s17002");
		AvailableSurveyActivity available = build(AvailableSurveyActivity.class);
		// Nothing is taken yet, so Library is at index 2. Taking it next means the confirm now
		// meets an already-taken refusal, which must not show once the screen is left.
		View library = row(available, 2, "Library");
		submit(3, answer(1, "1", "10"));
		AlertDialog shown = confirmAndLeave(library, available);

		TakeSurveyActivity take = build(TakeSurveyActivity.class);
		type(take, R.id.survey_code, "LIB1");
		// LIB1 is taken too, and DoSurveyActivity below submits the same survey again. Both
		// screens are left before the refusal comes.
		leaveBeforeReply(take.findViewById(R.id.take_survey_submit_button), take);
		DataManager.getInstance().setQuestions(result(3));
		DoSurveyActivity survey = build(DoSurveyActivity.class);
		leaveBeforeReply(survey.findViewById(R.id.do_survey_submit_button), survey);

		DataManager.getInstance().setUid("99");
		// The unknown uid makes both list screens fail, and each is opened and left before the
		// reply.
		openLeftBeforeReply(MySurveyActivity.class);
		openLeftBeforeReply(AvailableSurveyActivity.class);
		// The latest dialog is still the confirm from above, so no refusal opened a dialog.
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The list's row at the index, after it has loaded: its button, which shows the title. */
	private static View row(Activity activity, int index, String title) {
		ListView list = (ListView) activity.findViewById(R.id.survey_list);
		// The adapter appears only once the list reply has come.
		waitFor(() -> list.getAdapter() != null);
		// getView with no recycled view inflates a fresh row, whose survey button carries the
		// title.
		View button = list.getAdapter().getView(index, null, list).findViewById(R.id.survey_button);
		assertEquals(title, ((android.widget.Button) button).getText().toString());
		return button;
	}

	private static View answers(Activity activity) {
		// The answer widget is the first child: a radio group for MC, or an EditText for typed
		// answers.
		return ((ViewGroup) activity.findViewById(R.id.question_ans)).getChildAt(0);
	}

	/**
	 * answer_no names the option as a string. input is null where nothing is typed.
	 */
	private static SubmitAnswerDetail answer(int questionNo, String answerNo, String input) {
		SubmitAnswerDetail answer = new SubmitAnswerDetail();
		answer.setQuestion_no(questionNo);
		answer.setAnswer_no(answerNo);
		answer.setInput(input);
		return answer;
	}

	/** Submits the answers to the survey as DoSurveyActivity does. */
	private static void submit(int id, SubmitAnswerDetail... answers) throws Exception {
		SubmitSurveyAction action = new SubmitSurveyAction();
		action.setId(id);
		action.setAnswer(answers);
		// Status 1 is the server's SUCCESS. A refusal gives 99, for example a second submit of the
		// same survey by one user.
		assertEquals(1, HTTPHelper.getInstance().sendHttpRequest(action, DoSurveyResult.class).getResponsestatus());
	}

	/**
	 * The server refuses unless the current user has taken the survey, and the reply then has no
	 * data.
	 */
	private static SurveyQuestionDetail result(int id) throws Exception {
		ShowSurveyResultAction action = new ShowSurveyResultAction();
		action.setId(id);
		return HTTPHelper.getInstance().sendHttpRequest(action, GetSurveyQuestionResult.class).getData();
	}

	/**
	 * One mark per question, in survey order, as the server computed them for the current user.
	 */
	private static boolean[] marks(int id) throws Exception {
		QuestionDetail[] questions = result(id).getQuestions();
		boolean[] marks = new boolean[questions.length];
		for (int i = 0; i < marks.length; i++) {
			marks[i] = questions[i].isIs_correct();
		}
		return marks;
	}
}
