/*
 * Intent extra keys read by WebActivity and the page addresses it is launched with, most of them
 * built on ROOT.
 */
package com.torvenix.sdk.config;

public class Route {

	/**
	 * WebActivity reads the start address under this key and the Bundle of query parameters under
	 * PARAMS.
	 */
	public final static String URL = "qp_sdk_web_url";
	public final static String PARAMS = "qp_sdk_web_url_params";
	
	/**
	 * Ends in a slash, so each page name is appended directly, for example ROOT + PAY + "index"
	 * gives ROOT followed by "pay-index".
	 */
	public final static String ROOT = "http://pay.v1.sdkhost.example/";

	// 默认页面
	public final static String DEFAULT = "http://bbs.sdkforum.example";
	// 充值
	public final static String PAY = "pay-";
	// 充值
	public final static String RECHARGE = ROOT + PAY + "index";
	// 绑定手机
	public final static String BIND_MOBILE = ROOT + "user-bindmobile";
	// 个人中心
	public final static String UCENTER = ROOT + "user-index";
	// 重置密码
	public final static String RESET_PWD = ROOT + "user-findpwd";

	//创建订单
	public final static String CREATE_ORDER = ROOT + PAY + "payTest";
}
