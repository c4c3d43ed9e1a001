// Stands in for the log collection service's interface (outside library); called through the RPC client in stubs/.
package com.alipay.tscenter.biz.rpc.deviceFp;

public interface BugTrackMessageService {

	String logCollect(String content);

}
