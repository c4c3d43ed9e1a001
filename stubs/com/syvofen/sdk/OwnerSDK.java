// Stand-in for the publisher's own SDK (sign-in and billing service). login signs in with the
// open_id kept in the "owner_sdk" preferences (a new one when none) and dispatches LOGIN_ACTION_CODE
// with open_id, token and timestamp; pay prints the order and answers unpaid (no PAY_ACTION_CODE).
package com.syvofen.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class OwnerSDK {

	public static final int LOGIN_ACTION_CODE = 1;
	public static final int PAY_ACTION_CODE = 2;

	public static void init(String appKey, String appSecret, String extra, Context context) {
	}

	public static void login(int requestCode, OwnerSDKEventsListener listener, Context context) {
		SharedPreferences preferences = context.getSharedPreferences("owner_sdk", 0);
		String openId = preferences.getString("open_id", null);
		if (openId == null) {
			openId = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("open_id", openId).commit();
		}
		Intent data = new Intent();
		data.putExtra("open_id", openId);
		data.putExtra("token", UUID.randomUUID().toString().replace("-", ""));
		data.putExtra("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		listener.onEventDispatch(LOGIN_ACTION_CODE, data);
	}

	public static void pay(int requestCode, String orderId, String des, int amount, String extra,
			OwnerSDKEventsListener listener, Context context) {
		System.out.println("OwnerSDK pay " + orderId + " " + des + " " + amount + " " + extra + ": unpaid");
	}
}
