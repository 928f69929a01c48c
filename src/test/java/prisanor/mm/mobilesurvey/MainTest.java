/*
 * Exercises MainActivity logged in and logged out against a fresh server for each test: the tiles
 * and the screens they start, logout with its effects on the server, sending the push token, and
 * the new-version prompt. Tests log in through the base helper, which registers and fills
 * DataManager before Main is built, since Main reads the login state when it is set up. Waits on
 * the server or on the dialogs replace sleeps, because the replies arrive from background tasks.
 */
package prisanor.mm.mobilesurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.PopupMenu;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import prisanor.mm.mobilesurvey.controller.DataManager;
import prisanor.mm.mobilesurvey.util.HTTPHelper;
import prisanor.mm.mobilesurvey.vo.action.LoginWithDeviceIDAction;
import prisanor.mm.mobilesurvey.vo.result.GetUserResult;

public class MainTest extends AppTestBase {

	/** Job 5: logged in, Main greets the user, its menu inflates and its tiles open their screens. */
	@Test
	public void tilesOpenTheirScreensWhenLoggedIn() throws Exception {
		login("s5001");
		MainActivity main = build(MainActivity.class);
		assertEquals("Hello, s5001 ", text(main, R.id.username));
		// The PopupMenu only supplies an empty Menu to inflate into; true means the menu is to be
		// shown.
		assertTrue(main.onCreateOptionsMenu(new PopupMenu(main, main.findViewById(R.id.logout)).getMenu()));
		int[] tiles = {R.id.available_survey_button, R.id.my_survey_button, R.id.take_survey_button, R.id.setting_button};
		Class<?>[] screens = {AvailableSurveyActivity.class, MySurveyActivity.class, TakeSurveyActivity.class,
				SettingActivity.class};
		// The tiles and screens arrays are paired by index, and each check takes the started
		// intent off the queue so the next click is read on its own.
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Logged out, Main opens Login once, disables the survey tiles, and a tile asks to log in first. */
	@Test
	public void loggedOutTilesLeadToLogin() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// With nobody logged in, Main starts Login as soon as it is set up.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A pause and resume must not start Login a second time, so the queue stays empty.
		controller.pause().resume();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.findViewById(R.id.take_survey_button).isEnabled());
		// The setting tile stays clickable while logged out and shows this prompt instead of its
		// screen; OK on the prompt leads to Login.
		assertEquals("Please log in first.", dialogAfterClick(main, R.id.setting_button));
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job 6: logging out clears the uid, unbinds the device and the push ID, and opens Login. */
	@Test
	public void logoutTellsTheServerAndOpensLogin() throws Exception {
		String uid = login("s6001");
		MainActivity main = build(MainActivity.class);
		// Logout is tested only after Main has sent the push token for this uid, so its removal
		// below can be seen.
		waitFor(() -> server.getPushId(uid) != null);
		assertEquals("Do you want to log out?", dialogAfterClick(main, R.id.logout));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// On Yes, the stored uid is cleared and Login is started at once, before the server
		// replies.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("uid", null));
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Waits both for the reply dialog to replace the confirmation and for the server to drop
		// the push ID.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm && server.getPushId(uid) == null);
		assertEquals("Success!", message());
		// The reply itself starts no second Login.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(DataManager.getInstance().isLogin());
		assertFalse(main.findViewById(R.id.take_survey_button).isEnabled());
		// The device-ID login is sent straight to the server; status 99 is its answer once this
		// device is no longer bound to the account.
		GetUserResult byDevice = HTTPHelper.getInstance().sendHttpRequest(new LoginWithDeviceIDAction(), GetUserResult.class);
		assertEquals(99, byDevice.getResponsestatus());
	}

	/** Main left before the logout reply shows no dialog over it. */
	@Test
	public void mainLeftBeforeTheLogoutReplyShowsNoDialog() throws Exception {
		login("s6002");
		MainActivity main = build(MainActivity.class);
		// Main is finished between Yes and the reply; the login is still cleared, and the latest
		// dialog is still the confirmation, so the reply added none.
		AlertDialog confirm = confirmAndLeave(main.findViewById(R.id.logout), main);
		assertFalse(DataManager.getInstance().isLogin());
		assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Job 7: Main sends the push instance token with the uid, and not again when it is destroyed. */
	@Test
	public void mainSharesThePushIdWithTheServer() throws Exception {
		String uid = login("s7001");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits until the server holds the same token that FirebaseInstanceId gives for this
		// install.
		waitFor(() -> FirebaseInstanceId.getInstance().getToken().equals(server.getPushId(uid)));
		// Takes the service started during setup off the queue, so any start during destroy would
		// be the next one seen.
		shadowOf(controller.get()).getNextStartedService();
		controller.pause().stop().destroy();
		assertNull(shadowOf(controller.get()).getNextStartedService());
	}

	/** Job 8: when the newest version is 1.4.2, OK opens the store app, else its web page. */
	@Test
	public void newVersionOpensTheStore() throws Exception {
		login("s8001");
		// The message holds the server's newest app version; set before Main is built, it makes
		// Main show the New Version dialog at start.
		DataManager.getInstance().setMessage("1.4.2");
		MainActivity main = build(MainActivity.class);
		assertEquals("New Version", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// Drops the starts made during setup, so only the one from OK is read.
		shadowOf(main).clearNextStartedActivities();
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		// Without activity checks, the store-app intent is recorded even though no app handles it.
		assertEquals("market://details?id=prisanor.mm.mobilesurvey", shadowOf(main).getNextStartedActivity().getDataString());

		String page = "https://play.google.com/store/apps/details?id=prisanor.mm.mobilesurvey";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the web page gets a handler, and with activity checks on, the store-app intent
		// fails to resolve, so OK falls back to the page.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// A second Main shows a fresh dialog; its page start is recorded on the application rather
		// than on the first Main.
		build(MainActivity.class);
		clickDialog(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(page, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}
}
