package com.alipay.b.a.a.a;

/**
 * String helpers.
 */
public final class a_2 {

	/**
	 * True when the text is null, empty or only white space.
	 */
	public static boolean a(String str) {
		return null == str || str.trim().length() == 0;
	}

	/**
	 * The text, or "" for null.
	 */
	public static String e(String str) {
		return null == str ? "" : str;
	}

}
