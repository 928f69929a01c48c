/*
 * Runs SettingActivity under Robolectric against the in-process survey server. The first test
 * checks the WebView URL of the user's message page, then taps notification three times,
 * confirming each dialog and checking both the label and the value the server stored. The second
 * test leaves the screen between confirming and the reply.
 */
package prisanor.mm.mobilesurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingTest extends AppTestBase {

	/** Job 15: the user's messages load, and each confirmed tap turns notification on, off, on. */
	@Test
	public void settingsShowMessagesAndToggleNotification() throws Exception {
		String uid = login("s15001");
		SettingActivity setting = build(SettingActivity.class);
		assertEquals(server.getEndpoint() + "/survey/getmessage/" + uid,
				shadowOf((WebView) setting.findViewById(R.id.webview)).getLastLoadedUrl());

		String[] labels = {"Notification: On", "Notification: Off", "Notification: On"};
		String[] values = {"Y", "N", "Y"};
		for (int i = 0; i < labels.length; i++) {
			assertEquals(setting.getString(R.string.alert_change_setting), dialogAfterClick(setting, R.id.notification_button));
			assertEquals("Success!", dialogAfterClick(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)));
			assertEquals(labels[i], text(setting, R.id.notification_txt));
			// This value is read from the server's in-memory settings, so it checks what the app
			// sent and not only the label.
			assertEquals(values[i], server.getSetting(uid, "notification"));
		}
	}

	/** Settings left before the reply shows no dialog, and the label still follows the change. */
	@Test
	public void settingsLeftBeforeTheReplyShowNoDialog() throws Exception {
		login("s15002");
		SettingActivity setting = build(SettingActivity.class);
		AlertDialog confirm = confirmAndLeave(setting.findViewById(R.id.notification_button), setting);
		assertEquals("Notification: On", text(setting, R.id.notification_txt));
		// The latest dialog is still the same object, which means nothing opened after the
		// confirm.
		assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
	}
}
