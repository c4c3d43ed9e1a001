/*
 * Stores SDK settings by key in a private preferences file. Booleans keep their type and anything
 * else is stored as text, e.g. 5 becomes "5" and null becomes "null".
 */
package com.torvenix.sdk.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 设置
 */
public class Conf {

	private static final String NAME = "COM.BAMEN.SDK.SHARE.CONF";

	public static void putObject(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.commit();
	}
}
