/*
 * Service endpoints built on DOMAIN_URL. DOMAIN_URL is read once from the "channel.server" system
 * property when the class loads, or from the default if the property is not set. Because a slash
 * is added after it, a property value should not end with one, and setting the property after the
 * class has loaded has no effect.
 */
package com.torvenix.sdk.config;

public class URL {
	/** 官方域名 */
	public static final String DOMAIN_URL=System.getProperty("channel.server", "https://pay.gamepay.example")+"/";
	/** 统计接口 */
	public static final String STAT_URL = DOMAIN_URL+"sdk3-boot";
	/** 登陆接口 */
	public static final String LOGIN_URL = DOMAIN_URL+"sdk3-login";
	/** 第三方登陆接口 */

	public static final String OAUTHLOGIN_URL = DOMAIN_URL+"member-OauthLogin";
	/** 获取用户信息 */
	public static final String INFO_URL =DOMAIN_URL+"sdk3-getUserinfo";
	public static final String UPDATE_URL =DOMAIN_URL+"sdkbox-update";
	public static final String RSSTATE_URL =DOMAIN_URL+"mission-getreg";

	/** 注册接口 */
	public static final String REGISTER_URL = DOMAIN_URL+"sdk3-regUser";
	/** 漂浮氢气球菜单 */
	public static final String BUBBLEMENU_URL = DOMAIN_URL+"qipao/QpApp/Controller/BubbleMenu.php";
	/**
	 * Same path as BUBBLEMENU_URL.
	 */
	public static final String GAMETIME_URL = DOMAIN_URL+"qipao/QpApp/Controller/BubbleMenu.php";
	public static final String TASKID_URL = DOMAIN_URL+"mission-getusermissionid";


	public static final String LOGOUT_URL = "已删除该接口";
	public static final String QUICK_REG= DOMAIN_URL+"sdktest-fastregUser";
	/**
	 * All members are static, so no instance is needed to read them.
	 */
	public URL() {
		super();
	}
	
}
