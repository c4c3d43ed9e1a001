// Stand-in for the SDK aggregator host's order-result callback (see Charger.createOrder).
package com.belsanex.cn.ganga.base;

public interface DoAfter {
	void afterSuccess(SFOrder order);

	void afterFailed(String productId, Exception exception);
}
