// Stands in for the device data report service's request (outside library); sent as its public fields.
package com.alipay.tscenter.biz.rpc.vkeydfp.request;

import java.util.Map;

public class DeviceDataReportRequest {

	public String os;

	public Map<String, String> dataMap;

}
