/*
 * Turns a Bundle into a signed query: each key in ascending order as key=Uri-encoded value& (null
 * becomes empty), then sign= MD5Util.digest of that string plus BMApi's CP private key.
 */
package com.torvenix.sdk.utils.sign;

import android.net.Uri;
import android.os.Bundle;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.utils.MD5Util;

import java.util.TreeSet;

/**
 * 签名的请求参数：按键名升序的 key=value&...，末尾 sign=MD5(此前的串 + cp 私钥)
 */
public class MySecurityUrlBuilder {

	public static String generateSecurityUrl(Bundle params) {
		StringBuilder query = new StringBuilder();
		for (String key : new TreeSet<String>(params.keySet())) {
			Object value = params.get(key);
			query.append(key).append('=').append(Uri.encode(value == null ? "" : String.valueOf(value))).append('&');
		}
		// The trailing & of the last pair separates it from sign; an empty Bundle gives just sign=
		// and the digest of the private key alone.
		return query + "sign=" + MD5Util.digest(query + BMApi.getCpPrivateKey());
	}
}
