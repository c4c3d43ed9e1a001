// Stands in for the device data report service's result (outside library); read from the reply's JSON.
package com.alipay.tscenter.biz.rpc.vkeydfp.result;

import java.util.Map;

public class DeviceDataReportResult {

	public boolean success;

	public Map<String, String> resultData;

}
