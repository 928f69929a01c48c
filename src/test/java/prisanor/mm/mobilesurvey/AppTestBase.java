package prisanor.mm.mobilesurvey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import prisanor.mm.mobilesurvey.controller.DataManager;
import prisanor.mm.mobilesurvey.util.HTTPHelper;
import prisanor.mm.mobilesurvey.vo.action.RegisterAction;
import prisanor.mm.mobilesurvey.vo.result.GetUserResult;
import surveyserver.SurveyServer;

/**
 * Each test starts as a new install: a fresh DataManager, the device id DEVICE1, and its own
 * stand-in survey server as the endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected SurveyServer server;

	@Before
	public void startServer() throws Exception {
		Field instance = DataManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "device1");
		DataManager.getInstance().setDeviceID("DEVICE1");
		server = new SurveyServer(0);
		System.setProperty("endpoint", server.getEndpoint());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for 30 s at most. */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 30000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Does the step, then waits until the task it started has delivered its result. */
	protected static void afterTask(Runnable step) {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		step.run();
		waitFor(() -> pool.getCompletedTaskCount() > done);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view and leaves its screen before the reply arrives. */
	protected static void leaveBeforeReply(View view, Activity activity) {
		afterTask(() -> {
			view.performClick();
			activity.finish();
		});
	}

	/** Clicks the view, says Yes to the dialog it brings up and leaves before the reply; returns that dialog. */
	protected static AlertDialog confirmAndLeave(View view, Activity activity) {
		dialogAfterClick(view);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		leaveBeforeReply(confirm.getButton(AlertDialog.BUTTON_POSITIVE), activity);
		return confirm;
	}

	/** Opens a screen that is left at once, and lets the reply to its opening request arrive. */
	protected static void openLeftBeforeReply(Class<? extends Activity> type) {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type);
		controller.get().finish();
		afterTask(controller::create);
	}

	/** Clicks the view and returns the message of the dialog that this brings up. */
	protected static String dialogAfterClick(Activity activity, int viewId) {
		return dialogAfterClick(activity.findViewById(viewId));
	}

	protected static String dialogAfterClick(View view) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return message();
	}

	/** The message of the latest dialog. */
	protected static String message() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Clicks a button of the latest dialog. */
	protected static void clickDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another and builds that one. */
	protected static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T build(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static String text(Activity activity, int viewId) {
		return ((TextView) activity.findViewById(viewId)).getText().toString();
	}

	protected static void type(Activity activity, int viewId, String text) {
		((TextView) activity.findViewById(viewId)).setText(text);
	}

	/** Registers this device as the given student, as RegisterActivity does, and returns the uid. */
	protected static String register(String studentID) throws Exception {
		RegisterAction action = new RegisterAction();
		action.setStudentID(studentID);
		action.setPassword("secret1");
		action.setEmail(studentID + "@connect.school.example");
		GetUserResult result = HTTPHelper.getInstance().sendHttpRequest(action, GetUserResult.class);
		return result.getData().getUid();
	}

	/** Registers and stores the login, as RegisterActivity does on success. */
	protected static String login(String studentID) throws Exception {
		String uid = register(studentID);
		DataManager.getInstance().setLogin(true);
		DataManager.getInstance().setUid(uid);
		DataManager.getInstance().setUsername(studentID);
		return uid;
	}
}
