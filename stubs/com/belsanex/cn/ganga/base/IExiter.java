// Stand-in for the SDK aggregator host's exit interface that the channel adapter implements.
package com.belsanex.cn.ganga.base;

import android.app.Activity;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

public interface IExiter {
	void exit(Activity activity, SFOnlineExitListener exitListener);
}
