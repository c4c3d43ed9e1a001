/*
 * Receives the SDK login result for one login call and turns it into BmUserManager events,
 * carrying the caller's extra object through unchanged.
 */
package com.belsanex.cn.ganga.bamenshenqi.stub;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.torvenix.sdk.BMError;
import com.torvenix.sdk.CallbackListener;
import com.belsanex.cn.ganga.base.ISFOnlineUserHoloder;
import com.belsanex.cn.ganga.base64.Base64;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

final class LoginCallbackListener extends CallbackListener {
	
	private BmUserManager userManager;	
	private final Object extra;
	private final Activity activity;

	LoginCallbackListener(BmUserManager userManager, Object extra,
			Activity activity) {
		this.userManager = userManager;
		this.extra=extra;
		this.activity = activity;
	}

	@Override
	public final void onLoginError(BMError error) {
		super.onLoginError(error);
		// The SDK error is only logged; the listener gets a fixed "loginfailed" message.
		userManager.onLoginFailed("loginfailed", extra);
		Log.e("sfwarning", "login failed---" + error);
	}

	@Override
	public final void onLoginSuccess(Bundle bundle) {
		super.onLoginSuccess(bundle);
		// Bundle.getInt yields 0 when the uid key is absent. The uid is passed twice to
		// createUser, and the token's bytes are URL-safe Base64 encoded.
		String uid = String.valueOf(bundle.getInt("com.torvenix.sdk.UID"));
		String token = Base64.encodeBase64URLSafeString(bundle
				.getString("com.torvenix.sdk.TOKEN").getBytes());

		SFOnlineUser user = ISFOnlineUserHoloder.createUser(activity,
				uid, uid, token);
		userManager.onLoginSuccess(user, extra);
	}
}
