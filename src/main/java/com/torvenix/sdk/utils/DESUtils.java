/*
 * Both directions use DES in ECB mode with PKCS5 padding and one fixed key, and they carry the
 * text as UTF-8 in Base64 without line breaks.
 */
package com.torvenix.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的账号信息的 DES 加解密
 */
public class DESUtils {

	/**
	 * DES needs exactly eight key bytes.
	 */
	private static final byte[] KEY = "bmsdk#16".getBytes(StandardCharsets.UTF_8);

	private static byte[] des(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "DES"));
		return cipher.doFinal(data);
	}

	public static String encrypt(String plain) {
		try {
			return Base64.encodeToString(des(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, including a null input, gives null instead of an exception.
			return null;
		}
	}

	/** 解密 encrypt 的结果；无法解密时返回 null */
	public static String reencrypt(String encrypted) {
		try {
			return new String(des(Cipher.DECRYPT_MODE, Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
