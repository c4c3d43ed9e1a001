/*
 * Sends a GET request to the url the caller passes, through the base class's qpGet with an empty
 * parameter set, and gives the response to the handler.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BaseApi;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

public class OrderApi extends BaseApi {

	public void qpGet(Context context, String url, AsyncHttpResponseHandler responseHandler) {
		RequestParams qpParams = new RequestParams();
		super.qpGet(context, url, qpParams, responseHandler);
	}
}
