// Stand-in for the SDK aggregator host's payment result listener.
package com.belsanex.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onSuccess(String payInfo);

	void onFailed(String error);

	void onOderNo(String orderId);
}
