/*
 * Reads string values from this app's manifest meta-data.
 */
package com.torvenix.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

	/** 读取 application 的 meta-data，没有时为 null */
	public static String getMetaValue(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// getString returns null when the key is missing or its value is not a string, for
			// example a numeric meta-data value.
			return info.metaData == null ? null : info.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
