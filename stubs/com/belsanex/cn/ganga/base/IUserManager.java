// Stand-in for the SDK aggregator host's user-manager interface that the channel adapter implements.
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;

public interface IUserManager {
	void setUserListener(Activity activity, SFOnlineLoginListener listener);

	void login(Activity activity, Object extra);

	void logout(Activity activity, Object extra);
}
