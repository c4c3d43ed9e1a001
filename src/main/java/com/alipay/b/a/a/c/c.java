package com.alipay.b.a.a.c;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;

/**
 * Calls the report service on its own thread and leaves the answer in b_2.e.
 */
final class c implements Runnable {

	private final b_2 reporter;

	private final DeviceDataReportRequest request;

	c(b_2 reporter, DeviceDataReportRequest request) {
		this.reporter = reporter;
		this.request = request;
	}

	@Override
	public final void run() {
		b_2.e = reporter.c.reportData(request);
	}

}
