// Stand-in for the SDK aggregator host's init listener: status "success" or "fail".
package com.belsanex.cn.ganga.helper;

public interface SFOnlineInitListener {
	void onResponse(String status, String info);
}
