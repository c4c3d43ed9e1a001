/*
 * Posts the game id to the stat URL. When no handler is given, a do-nothing handler is passed, so
 * the reply is read and dropped.
 */
package com.torvenix.sdk.api;

import android.content.Context;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.api.base.BaseApi;
import com.torvenix.sdk.config.URL;
import com.torvenix.sdk.net.AsyncHttpResponseHandler;
import com.torvenix.sdk.net.RequestParams;

/**
 * 启动统计
 */
public class StatApi extends BaseApi {

	public void qpPost(Context context, AsyncHttpResponseHandler responseHandler) {
		RequestParams qpParams = new RequestParams();
		// The game id is sent as decimal text.
		qpParams.put("gameId", String.valueOf(BMApi.getCpGameId()));
		super.qpPost(context, URL.STAT_URL, qpParams, responseHandler == null ? new AsyncHttpResponseHandler() : responseHandler);
	}
}
