/*
 * Turns SDK pay screen results into calls on the PayInfo callback of the BmPaymentCharger that
 * opened it.
 */
package com.belsanex.cn.ganga.bamenshenqi.stub;

import android.content.Context;
import android.util.Log;

import com.torvenix.sdk.BMError;
import com.torvenix.sdk.CallbackListener;

final class PayCallbackListener extends CallbackListener {
	private BmPaymentCharger handler;

	PayCallbackListener(BmPaymentCharger handler, Context context) {
		super(context);
		this.handler = handler;
	}

	@Override
	public final void onError(Throwable e) {
		// Only logged, as is onOpenError; the pay callback is not told, so the caller gets neither
		// success nor failure in these cases.
		Log.e("sfwarning", "pay onError: " + e);
	}

	@Override
	public final void onPaymentError(int code, String message, String detail) {
		// The SDK message is logged, but the callback gets a fixed string.
		if (handler.payInfo.payCallback != null)
			handler.payInfo.payCallback.onFailed("pay failed");

		Log.e("sfwarning", "pay failed: " + message);
	}

	@Override
	public final void onPaymentSuccess(int code, String message, String detail) {
		if (handler.payInfo.payCallback != null)
			handler.payInfo.payCallback.onSuccess("pay success");
		Log.e("sfwarning", "pay Success: " + message);
	}

	@Override
	public final void onOpenError(BMError error) {
		Log.e("sfwarning", "onOpenError: " + error);
	}

}
