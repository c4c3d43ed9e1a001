/*
 * Lazily builds one AppConfig holding a package name, app id and app key read from a bundled
 * resource. getInstance gets the bytes from readResource, decodes them with IBH.decodeXorVB1 and
 * key 7, checks a 32-bit header, then reads the three strings in order.
 */
package com.belsanex.cn.ganga.bamenshenqi.config;

import com.belsanex.cn.ganga.base.IBH;
import com.belsanex.cn.ganga.base.IPR;
import com.belsanex.cn.ganga.base.IPW;
import com.belsanex.cn.ganga.base.IR;

import java.io.InputStream;

public class AppConfig {
	/**
	 * Assigned before parsing, so after a failure it keeps any fields already read, or empty
	 * strings, and is never reloaded.
	 */
	private static AppConfig instance = null;

	public String packageName = "";
	public String appId = "";
	public String appKey = "";

	public static AppConfig getInstance() {
		if (instance == null) {
			try {
				instance = new AppConfig();
				byte[] decodedData = IBH.decodeXorVB1(readResource()
						.toByteArray(), (byte) 7);
				IPR reader = new IPR(decodedData);
				int fileHead = reader.readI32();

				// reject data without the expected header
				if (fileHead != 0x89090901) {
					throw new Exception();
				}

				instance.packageName = reader.readUTF8AsStringWithLength(2);
				instance.appId = reader.readUTF8AsStringWithLength(2);
				instance.appKey = reader.readUTF8AsStringWithLength(2);
			} catch (Throwable t) {
				new Exception("don't find the necessary configuration file")
						.printStackTrace();

			}
		}

		return instance;
	}

	/**
	 * Copies the whole resource into an IPW in 1024-byte reads, and returns null if opening or
	 * reading throws, such as when the resource is absent.
	 */
	private static IPW readResource() {
		InputStream is = null;
		IPW ipw = null;
		try {
			is = AppConfig.class.getResourceAsStream(new StringBuilder()
					.append(IR.Base()).append(new String(ConfigResources.dataFileName))
					.toString());

			ipw = new IPW();

			byte[] tmp = new byte[1024];

			for (;;) {
				int nread = is.read(tmp, 0, tmp.length);

				if (nread < 0) {
					break;
				} else {
					ipw.write(tmp, 0, nread);
				}
			}

		} catch (Throwable e) {
			if (is != null)
				try {
					is.close();
				} catch (Throwable t) {
				}
			return null;
		}

		try {
			is.close();
		} catch (Throwable t) {
		}

		return ipw;
	}

}
