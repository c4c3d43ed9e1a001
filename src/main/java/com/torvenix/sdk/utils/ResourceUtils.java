/*
 * Resolves resource ids by name in the package set through setPackageName, using the SDK's stored
 * context. Both must be set first, and an unknown name gives 0.
 */
package com.torvenix.sdk.utils;

import com.torvenix.sdk.BMApi;

/**
 * 按名称在游戏包中查找资源 id
 */
public class ResourceUtils {

	private static String packageName;

	public static void setPackageName(String packageName) {
		ResourceUtils.packageName = packageName;
	}

	private static int getIdentifier(String name, String type) {
		return BMApi.mContext.getResources().getIdentifier(name, type, packageName);
	}

	public static int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}

	public static int getId(String name) {
		return getIdentifier(name, "id");
	}

	public static int getStringId(String name) {
		return getIdentifier(name, "string");
	}
}
