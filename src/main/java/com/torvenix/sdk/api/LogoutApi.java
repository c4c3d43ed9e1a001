package com.torvenix.sdk.api;

import com.torvenix.sdk.api.base.BaseApi;

/**
 * 登出接口（URL.LOGOUT_URL：已删除该接口）
 */
public class LogoutApi extends BaseApi {
}
