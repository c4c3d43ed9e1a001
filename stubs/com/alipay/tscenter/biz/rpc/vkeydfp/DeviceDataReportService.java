// Stands in for the device data report service's interface (outside library); called through the RPC client in stubs/.
package com.alipay.tscenter.biz.rpc.vkeydfp;

import com.alipay.tscenter.biz.rpc.vkeydfp.request.DeviceDataReportRequest;
import com.alipay.tscenter.biz.rpc.vkeydfp.result.DeviceDataReportResult;

public interface DeviceDataReportService {

	DeviceDataReportResult reportData(DeviceDataReportRequest request);

}
