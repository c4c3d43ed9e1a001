// Stand-in for the Baidu location SDK's client (com.baidu.location), which cannot be had here. It
// hands on the device's last known fix from Android's LocationManager (the GPS provider only when the
// option opens GPS), or the SDK's "no fix" result, to the listeners on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/** Returns 0 when a request is made, 1 when the client is not started (as the SDK does). */
	public int requestLocation() {
		if (!started)
			return 1;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		BDLocation result = new BDLocation(BDLocation.TypeCriteriaException, 0, 0);
		Location fix = option.openGps ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		if (fix != null) {
			result = new BDLocation(BDLocation.TypeGpsLocation, fix.getLatitude(), fix.getLongitude());
		} else if ((fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)) != null) {
			result = new BDLocation(BDLocation.TypeNetWorkLocation, fix.getLatitude(), fix.getLongitude());
		}
		final BDLocation location = result;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!started)
					return;
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners))
					l.onReceiveLocation(location);
			}
		});
		return 0;
	}
}
