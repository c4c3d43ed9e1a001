// Stand-in for the channel's billing service (FWPay): there is no payment here, so every
// payment answers unpaid through onFailed, after printing the order it was handed.
package com.fanwei.jubaosdk.shell;

import android.app.Activity;
import android.content.Context;

import com.fanwei.jubaosdk.common.core.OnPayResultListener;

public class FWPay {

	public static void init(Context context, String appId, boolean debug) {
	}

	public static void pay(Activity activity, PayOrder order, int payType, OnPayResultListener listener) {
		System.out.println("FWPay pay " + order.getPayId() + ": unpaid");
		listener.onFailed(payType, order.getPayId(), "未支付");
	}
}
