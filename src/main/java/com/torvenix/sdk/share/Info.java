/*
 * Removes a user's cached info by deleting that username's key from its own preferences file.
 */
package com.torvenix.sdk.share;

import android.content.Context;

/**
 * 账号信息缓存，按用户名保存
 */
public class Info {

	private static final String NAME = "COM.BAMEN.SDK.SHARE.INFO";

	public static void deletUser(Context context, String username) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().remove(username).commit();
	}
}
