/*
 * Keeps one instance that builds two RPC service proxies from a single factory and one URL, then
 * sends reports through them. The a(String) method sends a log string to the bug-track proxy and
 * returns the "success" flag from the JSON reply. The a(DeviceDataReportRequest) method resets the
 * static field e, starts a thread running c with this instance and the request, then polls e until
 * it is non-null or a five-minute budget runs out. Because e is static and volatile, the poller
 * sees a value stored from another thread.
 */
package com.alipay.b.a.a.c;

import android.content.Context;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.android.phone.mrpc.core.h;
import com.alipay.android.phone.mrpc.core.w;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.vkeydfp.DeviceDataReportService;
import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class b_2 implements a_2 {

	// 单例实例
	private static b_2 instance = null;

	// report rpc基本变量
	private w rpcFactory = null;

	private BugTrackMessageService bugTrackService = null;

	DeviceDataReportService c = null;
	// reporter同步返回的结果
	// 每次触发起始时，置null，通过判断null，确认是否获取到同步返回结果
	static volatile DeviceDataReportResult e;

	private b_2(Context context, String url) {
		aa config = new aa();
		// report context路径
		config.a(url);

		rpcFactory = new h(context);
		// report rpc服务初始化
        bugTrackService = rpcFactory.a(BugTrackMessageService.class, config);
        c = rpcFactory.a(DeviceDataReportService.class, config);
	}

	/**
	 * 获取单例
	 */
	public static b_2 a(Context context, String url) {
		// Locking on the class means only the first call builds the instance, so later calls
		// ignore their context and url arguments.
		synchronized (b_2.class) {
			if (null == instance) {
				instance = new b_2(context, url);
			}

			return instance;
		}
	}

	@Override
	public final boolean a(String logContent) {

		// Returns false at once for a rejected log string, or when the bug-track proxy was never
		// built.
		if (com.alipay.b.a.a.a.a_2.a(logContent) || null == bugTrackService) {
			return false;
		}
		String result = null;
		try {
			// Any RPC exception is swallowed and leaves result null, which the next check turns
			// into false.
			result = bugTrackService.logCollect(com.alipay.b.a.a.a.a_2.e(logContent));
		} catch (Exception e) {
		}
		boolean res = false;
		if (com.alipay.b.a.a.a.a_2.a(result)) {
			return res;
		}
		try {
			JSONObject json = new JSONObject(result);
			// A reply without a "success" key throws JSONException, which is caught, so res stays
			// false.
			res = (Boolean) json.get("success");
		} catch (JSONException e) {
		}
		return res;
	}

	@Override
	public final synchronized DeviceDataReportResult a(DeviceDataReportRequest request) throws InterruptedException {
		// 生成一个异步线程，同步轮询等待结果
		if (null == this.c) {
			// Without a report proxy, this returns whatever e already holds and does not reset it.
			return e;
		}
		// Clearing e first lets the loop tell a fresh result from the previous one.
		e = null;
		new Thread(new c(this, request)).start();
		// count is a budget in milliseconds: from 300000 down to 0 inclusive in steps of 50 gives
		// at most 6001 sleeps, about five minutes. If e is still null after that, null is
		// returned.
		int count = 300000;
		while (null == e && count >= 0) {
			Thread.sleep(50);
			count -= 50;
		}
		return e;
	}

}
