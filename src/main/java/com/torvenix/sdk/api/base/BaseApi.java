/*
 * Base for the SDK's request classes: both helpers send through one shared static AsyncHttpClient,
 * so its settings and connections are shared by every API object.
 */
package com.torvenix.sdk.api.base;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

public class BaseApi {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	protected void qpGet(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(context, url, params, responseHandler);
	}

	protected void qpPost(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(context, url, params, responseHandler);
	}
}
