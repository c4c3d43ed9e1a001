/*
 * Supplies no exit dialog of its own and tells a non-null exit listener so through
 * onNoExiterProvide.
 */
package com.belsanex.cn.ganga.bamenshenqi.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;

public final class DefaultExiter implements IExiter {

	@Override
	public final void exit(Activity activity, SFOnlineExitListener exitListener) {
		if (exitListener != null)
			exitListener.onNoExiterProvide();
	}
}
