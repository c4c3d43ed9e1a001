/*
 * The getters return the stored ciphertext unchanged, so each caller decrypts. The id is kept as a
 * plain int and reads 0 when nothing is saved.
 */
package com.torvenix.sdk.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torvenix.sdk.utils.DESUtils;

/**
 * 当前账号：用户名、密码、token 加密保存（DESUtils.reencrypt 解密）
 */
public class Current {

	private static final String NAME = "COM.BAMEN.SDK.SHARE.CURRENT";
	private static final String KEY_USER_ID = "COM.BAMEN.SDK.SHARE.KEY_USER_ID";
	private static final String KEY_USER_NAME = "COM.BAMEN.SDK.SHARE.KEY_USER_NAME";
	private static final String KEY_USER_PASSWORD = "COM.BAMEN.SDK.SHARE.KEY_USER_PASSWORD";
	private static final String KEY_USER_TOKEN = "COM.BAMEN.SDK.SHARE.KEY_USER_TOKEN";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setCurrentUser(Context context, int id, String username, String password, String token) {
		// All four values go in one commit. If encrypt returns null, for example for a null name,
		// putString with null removes that key instead of storing a value.
		sp(context).edit().putInt(KEY_USER_ID, id)
				.putString(KEY_USER_NAME, DESUtils.encrypt(username))
				.putString(KEY_USER_PASSWORD, DESUtils.encrypt(password))
				.putString(KEY_USER_TOKEN, DESUtils.encrypt(token)).commit();
	}

	public static void changeUser(Context context, String username) {
		sp(context).edit().putString(KEY_USER_NAME, DESUtils.encrypt(username)).commit();
	}

	/**
	 * The key must be one of the stored string keys; an empty or absent value counts as no value.
	 */
	public static boolean hasValue(Context context, String key) {
		return !TextUtils.isEmpty(sp(context).getString(key, null));
	}

	public static int getID(Context context) {
		return sp(context).getInt(KEY_USER_ID, 0);
	}

	public static String getUser(Context context) {
		return sp(context).getString(KEY_USER_NAME, null);
	}

	public static String getPassWord(Context context) {
		return sp(context).getString(KEY_USER_PASSWORD, null);
	}

	public static String getToken(Context context) {
		return sp(context).getString(KEY_USER_TOKEN, null);
	}

	public static void deletCurrentUser(Context context, String username, String password) {
		// Clears every key in the file, including the id and the token.
		sp(context).edit().clear().commit();
	}

	/** 当前账号为 username 时删除其 token */
	public static void deletCurrentToken(Context context, String username) {
		// Example: with encrypt("a") stored and username "a", the token is removed. With nothing
		// stored, reencrypt gives null and only a null username matches.
		if (TextUtils.equals(username, DESUtils.reencrypt(getUser(context)))) {
			sp(context).edit().remove(KEY_USER_TOKEN).commit();
		}
	}
}
