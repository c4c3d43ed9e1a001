/*
 * Reports the active network kind from ConnectivityManager.
 */
package com.torvenix.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkControl {

	/** 当前连接的网络：WIFI 或 MOBILE，未连接时为空串 */
	public static String getNetTypeString(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		// Any connected type other than Wi-Fi, such as Ethernet or Bluetooth, is also reported as
		// MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}
}
