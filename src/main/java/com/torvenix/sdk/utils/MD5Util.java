/*
 * Turns text into an MD5 hex digest.
 */
package com.torvenix.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/** UTF-8 字节的 MD5，32 位小写十六进制 */
	public static String digest(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// Masking with 0xff turns a negative byte such as -1 into 255, so it prints as
				// "ff", and %02x pads values below 16, e.g. 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
