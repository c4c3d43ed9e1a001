package com.game.platform;

import android.app.Activity;

import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.meldelia.wuhujiang.youai.platform.YiJiePlatform;

/**
 * Gives the game's platform SDK: one instance, initialised with the first activity that asks.
 */
public class SDKUtil {
	private static SDKAbstract platformSDK = null;

	public static SDKAbstract getPlatformSDK(Activity activity) {
		if (platformSDK == null) {
			platformSDK = new YiJiePlatform();
			platformSDK.initSDK(activity);
		}
		return platformSDK;
	}
}
