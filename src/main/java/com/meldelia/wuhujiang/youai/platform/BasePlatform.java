/*
 * Default platform with no channel SDK. It reports SDK type 0 and answers a login request by
 * sending only that type to the Lua callback. initSDK must run first, because showLoginScene casts
 * the stored activity to Cocos2dxActivity.
 */
package com.meldelia.wuhujiang.youai.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.meldelia.wuhujiang.platform.SDKAbstract;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BasePlatform extends SDKAbstract {

	private Activity activity = null;
	
	@Override
	public int getSDKType() {
		return 0;
	}

	

	@Override
	public void setSDKParams(Bundle params) {

	}

	@Override
	public void initSDK(Context context) {
		activity = (Activity)context;
	}

	@Override
	public void loginGame(Bundle params) {

	}

	@Override
	public void showLoginScene(Bundle params) {
		
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		final HashMap<String, String> responseInfo = new HashMap<String, String>();
		responseInfo.put("sdktype", String.valueOf(this.getSDKType()));

		// A bundle without luaCallbackFunction gives callback id 0.
		sendDataToLua((Cocos2dxActivity)activity, params.getInt("luaCallbackFunction", 0), responseInfo);
	}

	@Override
	public void showPayScene(Bundle params) {

	}
}
