/*
 * Adapts the SDK login dialog to the host's login listener. login opens the dialog with a
 * LoginCallbackListener that calls back into this object, and each on* method forwards to the
 * listener stored by setUserListener, dropping the event when none is set.
 */
package com.belsanex.cn.ganga.bamenshenqi.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

public final class BmUserManager implements IUserManager, SFOnlineLoginListener {
	private SFOnlineLoginListener listener;

	@Override
	public final void setUserListener(Activity activity, SFOnlineLoginListener listener) {
		this.listener=listener;
	}

	@Override
	public final void login(Activity activity, Object extra) {
		BmActivityStub.sdkApi.openBmLoginDialog(new LoginCallbackListener(this, extra,
				activity), activity);
	}

	@Override
	public final void logout(Activity activity, Object extra) {
		// Logout makes no SDK call; it only reports the logout to the listener.
		this.onLogout(extra);
	}

	@Override
	public final void onLoginFailed(String error, Object extra) {
		if(this.listener!=null) this.listener.onLoginFailed(error, extra);
	}

	@Override
	public final void onLogout(Object extra) {
		if(this.listener!=null) this.listener.onLogout(extra);
	}

	@Override
	public final void onLoginSuccess(SFOnlineUser onlineUser, Object extra) {
		if(this.listener!=null) this.listener.onLoginSuccess(onlineUser, extra);
	}
}
