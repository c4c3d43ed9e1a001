// Stand-in for the SDK aggregator host's Base64 helper; hands on to java.util.Base64.
package com.belsanex.cn.ganga.base64;

public class Base64 {
	/** URL-safe alphabet, no padding. */
	public static String encodeBase64URLSafeString(byte[] data) {
		return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}
}
