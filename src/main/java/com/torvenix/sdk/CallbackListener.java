/*
 * Base class the host app extends to receive SDK results; every callback is an empty method, so a
 * subclass overrides only the ones it needs. BMApi calls these methods directly. The Context
 * constructor also registers a local broadcast receiver that turns logout and payment broadcasts
 * into the same calls. A listener handles payment broadcasts at most once, tracked by isReceived,
 * while logout broadcasts always get through.
 */
package com.torvenix.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.torvenix.sdk.utils.LocalBroadcastManager;

/**
 * 回调
 */
public abstract class CallbackListener {

    /**
     * Actions the receiver listens for; it reads uid and username for logout, and code, message
     * and orderNo for payment results.
     */
    public static final String ACTION_LOGOUT = "com.torvenix.sdk.ACTION_LOGOUT";
    public static final String ACTION_PAY_ERROR = "com.torvenix.sdk.ACTION_PAY_ERROR";
    public static final String ACTION_PAY_SUCCESS = "com.torvenix.sdk.ACTION_PAY_SUCCESS";

    /**
     * Set after the first payment broadcast is handled; direct calls from BMApi leave it
     * unchanged.
     */
    public boolean isReceived = false;

    /**
     * Registers no receiver, so only direct calls from the SDK reach this listener.
     */
    public CallbackListener() {
    }

    public CallbackListener(Context context) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGOUT);
        filter.addAction(ACTION_PAY_ERROR);
        filter.addAction(ACTION_PAY_SUCCESS);

        // The anonymous receiver keeps a reference to this listener for as long as it stays
        // registered with the manager.
        manager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 支付结果只回调一次，登出总会回调
                if (!isReceived || ACTION_LOGOUT.equals(intent.getAction())) {
                    String action = intent.getAction();
                    // An intent without an action is ignored.
                    if (action == null) {
                        return;
                    }
                    if (action.equals(ACTION_LOGOUT)) {
                        String uid = intent.getStringExtra("uid");
                        String username = intent.getStringExtra("username");
                        onLogout(uid, username);
                    } else if (action.equals(ACTION_PAY_ERROR)) {
                        // A missing code defaults to 0, and a missing message or orderNo arrives
                        // as null.
                        int code = intent.getIntExtra("code", 0);
                        String message = intent.getStringExtra("message");
                        String orderNo = intent.getStringExtra("orderNo");

                        onPaymentError(code, message, orderNo);
                        // Set only after the callback returns, so a second payment broadcast,
                        // success or error, is then skipped while logout still passes.
                        isReceived = true;
                    } else if (action.equals(ACTION_PAY_SUCCESS)) {
                        int code = intent.getIntExtra("code", 0);
                        String message = intent.getStringExtra("message");
                        String orderNo = intent.getStringExtra("orderNo");

                        onPaymentSuccess(code, message, orderNo);
                        isReceived = true;
                    }
                }
            }
        }, filter);
    }

    /**
     * 登录成功
     *
     * @param bundle 信息
     */
    public void onLoginSuccess(Bundle bundle) {
    }

    /**
     * 登陆失败
     *
     * @param qpError 错误信息
     */
    public void onLoginError(BMError qpError) {
    }

    /**
     * 注销成功
     */
    public void onLogoutSuccess() {
    }

    /**
     * 注销失败
     *
     * @param qpError 错误信息
     */
    public void onLogoutError(BMError qpError) {
    }

    /**
     * 登出
     *
     * @param uid      用户id
     * @param username 用户名
     */
    public void onLogout(String uid, String username) {
    }

    /**
     * 获取用户信息成功
     */
    public void onInfoSuccess(Bundle bundle) {
    }

    /**
     * 获取用户信息失败
     *
     * @param qpError 错误信息
     */
    public void onInfoError(BMError qpError) {
    }

    /**
     * 因错误而停止
     *
     * @param qpError 错误信息
     */
    public void onError(Throwable qpError) {
    }

    /**
     * 打开失败
     *
     * @param qpError 错误信息
     */
    public void onOpenError(BMError qpError) {
    }

    /**
     * 支付成功
     *
     * @param code    结果码
     * @param message 信息
     * @param orderNo 订单号
     */
    public void onPaymentSuccess(int code, String message, String orderNo) {
    }

    /**
     * 支付失败
     *
     * @param code    结果码
     * @param message 信息
     * @param orderNo 订单号
     */
    public void onPaymentError(int code, String message, String orderNo) {
    }

}
