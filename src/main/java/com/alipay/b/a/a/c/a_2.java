package com.alipay.b.a.a.c;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

/**
 * A reporter: uploads a log text and reports device data.
 */
public interface a_2 {

	boolean a(String logContent);

	DeviceDataReportResult a(DeviceDataReportRequest request) throws InterruptedException;

}
