// Stand-in for the SDK aggregator host's order, made by Charger.createOrder.
package com.belsanex.cn.ganga.base;

public class SFOrder {
	public String orderId;
}
