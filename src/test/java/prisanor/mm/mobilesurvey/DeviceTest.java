/*
 * Checks two device behaviours: the last known location reaching the parameters of survey requests
 * only once location permission is granted, and the return values of the scheduled job service.
 * Each survey action reads the coordinates from DataManager when its parameters are built, so a
 * new action is created after each change.
 */
package prisanor.mm.mobilesurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import prisanor.mm.mobilesurvey.fcm.FCMJobService;
import prisanor.mm.mobilesurvey.vo.action.GetAvailableSurveyAction;

public class DeviceTest extends AppTestBase {

	/** Job 16: with location permission, survey calls carry the last known location; without, 0.0. */
	@Test
	public void surveyCallsCarryTheLocationOnlyWithPermission() {
		// The GPS provider's last known location is set before Main starts, so only the missing
		// permission keeps it out of the first request.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(22.3);
		location.setLongitude(114.2);
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Without permission the coordinates keep the 0.0 that DataManager's doubles start with,
		// and the uid is empty because no one logged in.
		assertEquals("[uid=, lat=0.0, long=0.0]", new GetAvailableSurveyAction().getNameValuePairs().toString());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// After the grant, a pause and resume makes Main read the location again, and the next
		// action carries 22.3 and 114.2.
		main.pause().resume();
		assertEquals("[uid=, lat=22.3, long=114.2]", new GetAvailableSurveyAction().getNameValuePairs().toString());
	}

	/** Job 17: the scheduled job logs and is done at once; a stopped one is not rescheduled. */
	@Test
	public void jobServiceFinishesAtOnce() {
		FCMJobService service = Robolectric.setupService(FCMJobService.class);
		// false from onStartJob means no work goes on after it returns; false from onStopJob asks
		// for the job not to be rescheduled.
		assertFalse(service.onStartJob(null));
		assertEquals("Performing long running task in scheduled job", ShadowLog.getLogsForTag("MyJobService").get(0).msg);
		assertFalse(service.onStopJob(null));
	}
}
