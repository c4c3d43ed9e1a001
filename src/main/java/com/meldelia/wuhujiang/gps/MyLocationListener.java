package com.meldelia.wuhujiang.gps;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.message.DeviceHandler;

/**
 * Listener registered by DeviceHandler for START_DETACT_GPS. The first result stops the client and
 * clears the handler's getting-GPS flag, so a later request asks again.
 */
public class MyLocationListener implements BDLocationListener {
	private LocationClient locationClient;

	public MyLocationListener(LocationClient client) {
		locationClient = client;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		Log.i("MyLocationListener", "locType=" + location.getLocType() + " latitude="
				+ location.getLatitude() + " longitude=" + location.getLongitude());
		locationClient.stop();
		GameActivity act = GameActivity.getGameActivity();
		DeviceHandler handler = act == null ? null : act.getHandler();
		if (handler != null) {
			handler.setGettingGPSInfo(false);
		}
	}
}
