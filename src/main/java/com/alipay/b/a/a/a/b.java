package com.alipay.b.a.a.a;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers.
 */
public final class b {

	/**
	 * The text (UTF-8) of the file in the folder, or null when it cannot be read.
	 */
	public static String a(String dir, String fileName) {
		try {
			return new String(Files.readAllBytes(new File(dir, fileName).toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

}
