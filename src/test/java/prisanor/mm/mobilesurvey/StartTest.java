package prisanor.mm.mobilesurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;

import org.apache.http.client.HttpResponseException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import prisanor.mm.mobilesurvey.controller.DataManager;
import prisanor.mm.mobilesurvey.util.HTTPHelper;
import prisanor.mm.mobilesurvey.vo.action.LogoutAction;
import prisanor.mm.mobilesurvey.vo.result.Result;
import surveyserver.SurveyServer;

public class StartTest extends AppTestBase {

	/** Job 1: the splash screen logs in by device id and opens MainActivity 2 s later. */
	@Test
	public void splashLogsInByDeviceAndOpensMain() throws Exception {
		register("s1001");

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> DataManager.getInstance().isLogin());
		assertEquals("s1001", DataManager.getInstance().getUsername());
		assertEquals("1.4.2", DataManager.getInstance().getMessage());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		nextActivity(splash, MainActivity.class);
	}

	/** A device that no account is logged in on reaches MainActivity logged out. */
	@Test
	public void splashWithUnboundDeviceOpensMainLoggedOut() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return splash.isFinishing();
		});
		nextActivity(splash, MainActivity.class);
		assertFalse(DataManager.getInstance().isLogin());
	}

	/** With the server down the network dialog can't be cancelled, and Retry checks again. */
	@Test
	public void serverDownShowsNetworkDialogAndRetryChecksAgain() throws Exception {
		server.stop();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(splash.getString(R.string.alert_network_unavailable), message());
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());

		server = new SurveyServer(0);
		System.setProperty("endpoint", server.getEndpoint());
		register("s1002");
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> DataManager.getInstance().isLogin());
	}

	/** A splash screen left before the check fails shows no network dialog. */
	@Test
	public void splashLeftBeforeTheCheckShowsNoDialog() {
		server.stop();
		openLeftBeforeReply(SplashActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A reply other than 200 throws its status, and a stopped server its connection failure. */
	@Test
	public void failedRequestsThrowTheirCause() {
		System.setProperty("endpoint", server.getEndpoint().replace(SurveyServer.PATH, "/elsewhere"));
		HttpResponseException refused = assertThrows(HttpResponseException.class,
				() -> HTTPHelper.getInstance().sendHttpRequest(new LogoutAction(), Result.class));
		assertEquals(404, refused.getStatusCode());
		server.stop();
		assertThrows(IOException.class, () -> HTTPHelper.getInstance().sendHttpRequest(new LogoutAction(), Result.class));
	}

	/** A server that accepts but never answers gives up after the 15 s timeouts. */
	@Test
	public void silentServerTimesOutToNetworkDialog() throws Exception {
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("endpoint", "https://localhost:" + silent.getLocalPort() + "/survey_dev/index.php");
			Robolectric.buildActivity(SplashActivity.class).setup();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		}
	}
}
