// Stand-in for the SDK aggregator host's login listener.
package com.belsanex.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object extra);

	void onLoginFailed(String error, Object extra);

	void onLogout(Object extra);
}
