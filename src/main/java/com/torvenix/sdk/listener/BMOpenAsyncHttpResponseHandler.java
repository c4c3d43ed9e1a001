/*
 * Shows a blocking loading dialog from onStart to onFinish and reports every outcome to the
 * listener. Calling super first means the plain onSuccess and onFailure hooks still run before the
 * code check.
 */
package com.torvenix.sdk.listener;

import android.app.AlertDialog;
import android.content.Context;

import com.torvenix.sdk.BMError;
import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.dialog.LightProgressDialog;
import com.torvenix.sdk.model.base.Base;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 打开页面前的请求：载入框，结果码为 1 时交给 qpHandleSuccessMessage，否则 onOpenError
 */
public class BMOpenAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

	private final CallbackListener listener;
	private final AlertDialog progress;

	public BMOpenAsyncHttpResponseHandler(Context context, CallbackListener listener) {
		this.listener = listener;
		this.progress = LightProgressDialog.create(context, "载入中，请稍候...");
	}

	@Override
	public void onStart() {
		progress.show();
	}

	@Override
	public void onFinish() {
		progress.dismiss();
	}

	@Override
	protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
		super.handleSuccessMessage(statusCode, headers, responseBody);
		Base base = BMError.checkForError(responseBody, listener);
		// Example: an unparseable body makes checkForError call onError and return code "512",
		// which is not "1", so onOpenError also fires with 512.
		if ("1".equals(base.getCode())) {
			qpHandleSuccessMessage(statusCode, headers, responseBody);
		} else {
			listener.onOpenError(new BMError(Integer.parseInt(base.getCode()), base.getMsg()));
		}
	}

	@Override
	protected void handleFailureMessage(Throwable error, String responseBody) {
		super.handleFailureMessage(error, responseBody);
		listener.onError(error);
	}

	/**
	 * Empty by default; subclasses override it to read the successful reply.
	 */
	protected void qpHandleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
	}
}
