/*
 * Endpoint addresses for the account and common services, each built by appending a path to HOST
 * when the class is first loaded, so changing HOST moves every endpoint. Some paths end with a
 * slash and some do not, and callers that add more to a constant have to follow that constant's
 * form.
 */
package com.torvenix.sdk.config;

/**
 * Holds only static constants; nothing here builds or checks an address at run time.
 */
public class BmUrl {

	/**
	 * host
	 */
	public static final String HOST = "https://api.v1.sdkhost.example";
	/**
	 * 检查更新
	 */
	public static final String CHECK = HOST + "/common/check/";

	/**
	 * token
	 */
	public static final String TOKEN = HOST + "/user/token/";

	/**
	 * 检查用户是否存在
	 */
	public static final String CHECK_USER_EXITS = HOST + "/user/check/";

	/**
	 * 用户名或者手机号码是否存在
	 */
	public static final String NAME_OR_TEL = HOST + "/user/nameOrTel/";

	/**
	 * 登录
	 */
	public static final String LOGIN = HOST + "/user/login";

	/**
	 * 注册
	 */
	public static final String REGISTER = HOST + "/user/register";

	/**
	 * 快速注册
	 */
	public static final String QUICK_REGISTER = HOST + "/user/quickRegister";

	/**
	 * 更新
	 */
	public static final String UPDATE = HOST + "/user/update/";

	/**
	 * 更新密码
	 */
	public static final String UPDATE_PWD = HOST + "/user/update/pwd";

	/**
	 * 更新用户名
	 */
	public static final String UPDATE_USERNAME = HOST + "/user/update/username/";

	/**
	 * 更新手机号码
	 */
	public static final String UPDATE_MOBILE = HOST + "/user/update/tel/";

	/**
	 * 动态码发送到手机
	 */
	public static final String SEND_TO_MOBILE = HOST + "/common/send2Mobile/";

	/**
	 * 重置密码
	 */
	public static final String RESET_PWD = HOST + "/user/reset/pwd";

	/**
	 * 登出
	 */
	public static final String LOGOUT = HOST + "/user/logout";

	/**
	 * 邮箱验证码发送
	 */
	public static final String SEND_TO_EMAIL = HOST + "/common/send2Email";

	/**
	 * 更新邮箱
	 */
	public static final String UPDATE_EMAIL = HOST + "/user/update/email/";


	/**
	 * 获取用户信息
	 */
	public static final String GET_USER_INFO_BY_ID = HOST + "/user/";


	/**
	 * 获取公会信息
	 */
	public static final String GET_TRADE_UNION_INFO = HOST + "/dict/list/society";
}
