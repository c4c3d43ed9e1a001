/*
 * Persists one flag in its own private preferences file. It reads false until setIsNoAsk stores
 * true, and commit writes it before returning.
 */
package com.torvenix.sdk.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 权限提示框的“不再提示”选择
 */
public class BmConfig {

	private static final String NAME = "COM.BAMEN.SDK.SHARE.CONFIG";
	private static final String KEY_NO_ASK = "COM.BAMEN.SDK.SHARE.KEY_NO_ASK";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getIsNoAsk(Context context) {
		return sp(context).getBoolean(KEY_NO_ASK, false);
	}

	public static void setIsNoAsk(Context context, boolean noAsk) {
		sp(context).edit().putBoolean(KEY_NO_ASK, noAsk).commit();
	}
}
