/*
 * Every write uses commit, so it is on disk when the call returns. A token is stored under the
 * username plus the suffix, e.g. user player1 has its token under player1.token.
 */
package com.torvenix.sdk.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本机登录过的账号：用户名 -> 密码，及其 token
 */
public class Account {

	private static final String NAME = "COM.BAMEN.SDK.SHARE.ACCOUNT";
	private static final String TOKEN = ".token";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void addUser(Context context, String username, String password) {
		sp(context).edit().putString(username, password).commit();
	}

	public static void addToken(Context context, String username, String token) {
		sp(context).edit().putString(username + TOKEN, token).commit();
	}

	public static void deletUser(Context context, String username) {
		// Removing a user also drops that user's token key, so no token is left behind.
		sp(context).edit().remove(username).remove(username + TOKEN).commit();
	}

	public static void deletToken(Context context, String username) {
		sp(context).edit().remove(username + TOKEN).commit();
	}
}
