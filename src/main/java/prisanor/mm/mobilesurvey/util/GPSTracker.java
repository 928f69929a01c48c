package prisanor.mm.mobilesurvey.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import prisanor.mm.mobilesurvey.controller.DataManager;

/**
 * Keeps DataManager's latitude and longitude, which every survey call sends, at the device's last
 * known location.
 */
public class GPSTracker {

	private Context mContext;

	public GPSTracker(Context context) {
		this.mContext = context;
	}

	/**
	 * Without location permission nothing is read and the position stays as it was.
	 * @return true if a last known location was found and stored
	 */
	public boolean canGetLocation() {
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) {
				DataManager.getInstance().setLatitude(location.getLatitude());
				DataManager.getInstance().setLongitude(location.getLongitude());
				return true;
			}
		}
		return false;
	}
}
