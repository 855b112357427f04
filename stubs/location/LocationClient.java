/*
 * Stand-in for the location SDK client that BaseApplication keeps in mLocationClient (no location
 * SDK can be had here). It reads Android's own LocationManager, which the host provides, and hands
 * each fix to the registered listener; stop() may be called any number of times.
 */
package location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationClient {

	public interface LocationListener {
		void onReceiveLocation(double latitude, double longitude);
	}

	private final Context mContext;
	private LocationListener mListener;
	private boolean mStarted;

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(LocationListener listener) {
		mListener = listener;
	}

	public void start() {
		mStarted = true;
		requestLocation();
	}

	public void stop() {
		mStarted = false;
	}

	public boolean isStarted() {
		return mStarted;
	}

	/** Hands the newest known fix of any provider to the listener; nothing when there is none. */
	public void requestLocation() {
		LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return;
		}
		if (best != null && mListener != null) {
			mListener.onReceiveLocation(best.getLatitude(), best.getLongitude());
		}
	}
}
