/*
 * pay or charge stores the PayInfo, sets isCharge, and asks Charger.createOrder for an order with
 * itself as the DoAfter. afterSuccess then opens the SDK pay screen with the order id and total,
 * and the outcome arrives via PayCallbackListener.
 */
package com.belsanex.cn.ganga.bamenshenqi.stub;

import android.content.Context;
import android.os.Bundle;

import com.belsanex.cn.ganga.base.Charger;
import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFMoney;
import com.belsanex.cn.ganga.base.SFOrder;

import java.math.BigDecimal;

public final class BmPaymentCharger extends Charger implements DoAfter {

	/**
	 * Package-visible because PayCallbackListener reads its payCallback. Each pay or charge call
	 * replaces it, so callbacks report against the latest request.
	 */
	PayInfo payInfo;
	private Context context;

	@Override
	public final void pay(Context context, PayInfo pay) {
		this.context = context;
		pay.isCharge = false;

		payInfo = pay;

		this.createOrder(context, pay, this, null);
	}

	@Override
	public final void charge(Context context, PayInfo pay) {
		this.context = context;
		pay.isCharge = true;

		payInfo = pay;

		this.createOrder(context, pay, this, null);
	}

	@Override
	public final void afterFailed(String productId, Exception exception) {

		if (payInfo.payCallback != null)
			payInfo.payCallback.onFailed(productId);
	}

	@Override
	public final void afterSuccess(SFOrder order) {
		openPayActivity(order);
	}

	private void openPayActivity(SFOrder order) {

		BigDecimal temp = new BigDecimal(payInfo.unitPrice);
		BigDecimal number = new BigDecimal(payInfo.defaultCount);
		String storeId = order.orderId;
		// The total is unit price times count, converted with createFromRMBFen and valueOfRMBYuan;
		// for example, 600 per unit times 2 is 1200 fen, or 12.0 yuan.
		float money = SFMoney.createFromRMBFen(temp).multiply(number)
				.valueOfRMBYuan().floatValue();

		Bundle params = new Bundle();

		// 此价格的单位为“元”
		params.putString("title", payInfo.itemName);
		params.putFloat("price", money);// 充值金额
		params.putString("ext", storeId);// 充值订单号
		// Role fields come from the static RoleData values and are null if setRoleData has not
		// run.
		params.putString("roleName", RoleData.roleName);// 角色名
		params.putString("serverName", RoleData.serverName);// 区服名称
		params.putString("serverId", RoleData.serverId);// 区服id
		params.putString("remark", "");// 个性化

		BmActivityStub.sdkApi.openPayActivity(params, new PayCallbackListener(this, context));
	}
}
