// Stand-in for the channel billing service's result callback (FWPay).
package com.fanwei.jubaosdk.common.core;

public interface OnPayResultListener {

	void onSuccess(Integer payType, String outOrderId, String msg);

	void onFailed(Integer payType, String outOrderId, String msg);
}
