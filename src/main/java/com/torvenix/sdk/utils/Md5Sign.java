/*
 * Signs by concatenating the six arguments in order, without separators, and digesting the result
 * with MD5Util.
 */
package com.torvenix.sdk.utils;

public class Md5Sign {
	public static String Third_Sign(String partnerid,String qd,String appid,String money,String times,String key)
	{
		String sign=partnerid+qd+appid+money+times+key;
		
		return MD5Util.digest(sign);
		
	}

}
