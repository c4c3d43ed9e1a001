/*
 * Tells whether the game box package is installed by asking the package manager for it; a
 * not-found exception means it is absent.
 */
package com.torvenix.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 游戏盒子检测
 */
public class GameBoxUtil {

	/** 游戏盒子的包名 */
	public static final String GAME_BOX_PACKAGE = "com.torvenix.gamebox";

	/** 客户端平台：安卓 */
	public static int platformId = 1;

	public static boolean checkGameBox(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GAME_BOX_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
