package com.syvofen.middleware;

public class Constants {

	public static String checkIsShowChangeUserUrl = "";

	// The own-SDK account server; the system property "ownsdk.server" overrides the address
	public static String server() {
		return System.getProperty("ownsdk.server", "https://203.0.113.10:9006");
	}
}
