package com.alipay.b.a.a.c;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;

/**
 * Calls the report service on its own thread and leaves the answer in b_2.e.
 */
final class c implements Runnable {

	private final b_2 a;

	private final DeviceDataReportRequest b;

	c(b_2 reporter, DeviceDataReportRequest request) {
		a = reporter;
		b = request;
	}

	@Override
	public final void run() {
		b_2.e = a.c.reportData(b);
	}

}
