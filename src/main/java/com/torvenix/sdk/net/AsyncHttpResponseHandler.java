/*
 * Adapts the library's text handler to a simpler callback pair: the final overrides route through
 * handleSuccessMessage and handleFailureMessage, which subclasses may override, and those call
 * onSuccess or onFailure by default.
 */
package com.torvenix.sdk.net;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 异步请求回调：结果在创建它的线程上回调
 */
public class AsyncHttpResponseHandler extends TextHttpResponseHandler {

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, String responseString) {
        handleSuccessMessage(statusCode, headers, responseString);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The status code and headers are dropped on failure; only the throwable and the body
        // reach the callback.
        handleFailureMessage(throwable, responseString);
    }

    protected void handleSuccessMessage(int statusCode, Header[] headers, String responseBody) {
        onSuccess(responseBody);
    }

    protected void handleFailureMessage(Throwable error, String responseBody) {
        onFailure(error, responseBody);
    }
}
