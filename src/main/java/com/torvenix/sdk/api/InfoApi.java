/*
 * Fetches account information with a GET to the info URL, passing the given token as the only
 * parameter; the reply goes to the supplied handler.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.api.base.BaseApi;
import com.torvenix.sdk.config.URL;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

public class InfoApi extends BaseApi {

	public void qpGet(Context context, String token, AsyncHttpResponseHandler responseHandler) {
		RequestParams qpParams = new RequestParams();
		qpParams.put("token", token);
		super.qpGet(context, URL.INFO_URL, qpParams, responseHandler);
	}
}
