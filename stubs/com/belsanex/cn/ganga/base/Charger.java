// Stand-in for the SDK aggregator host's payment base class. The host's order server is not
// here: createOrder makes the order locally with a fresh id.
package com.belsanex.cn.ganga.base;

import android.content.Context;

import java.util.UUID;

public abstract class Charger {
	public abstract void pay(Context context, PayInfo pay);

	public abstract void charge(Context context, PayInfo pay);

	protected void createOrder(Context context, PayInfo pay, DoAfter doAfter, Object extra) {
		SFOrder order = new SFOrder();
		order.orderId = UUID.randomUUID().toString().replace("-", "");
		if (pay.payCallback != null)
			pay.payCallback.onOderNo(order.orderId);
		doAfter.afterSuccess(order);
	}
}
