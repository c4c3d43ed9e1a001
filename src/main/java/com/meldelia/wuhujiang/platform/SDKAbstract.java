/*
 * Defines the base that an adapter for one channel SDK extends. A subclass must write the five
 * abstract methods (init, type, login, login scene and pay scene). Every other hook has an empty
 * body or returns false, so a subclass overrides only what its channel uses. Requests arrive as
 * Bundles, and results go back to Lua through sendDataToLua, which turns a string map into JSON
 * and runs the Lua callback on the GL thread.
 */
package com.meldelia.wuhujiang.platform;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SDKAbstract
{
	public abstract void initSDK(Context context);
	public abstract int getSDKType();
	public abstract void loginGame(Bundle params);
	public abstract void showLoginScene(Bundle params);
	public abstract void showPayScene(Bundle params);
	public boolean hasChannelCenter() {return false;}
	public void enterChannelCenter(Bundle params) {}
	public void start()	{}
	public void restart() {}
	public void resume()	{}
	public void pause()
	{
	}
	public void stop()	{}
	public void destroy()
	{
	}
	public void onNewIntent(Intent intent) {}
	public void onRoleCreate(Bundle parmas) {}
	// 角色等级提升
	public void onRoleLevelUp(int level) {}
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data){}
	public void setSDKParams(Bundle params){}
	public void onBackPressed() {}
	/**
	 * Returns false unless overridden, which under Android's key-event convention reports the key
	 * as not handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {return false;}
	public void closeCallBack(){}
	public void upgradVersions(Bundle bundle){}
	public void notifySdkByGameLogic(Bundle params) {}
	public void setSwitchCallback(Bundle bundle) {}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults){}
	public void saveUserInfoPath(Bundle params) {}
	public void initPluginInAppcation(Context context) {}
	//初始化games.api
	public void initGamesApi (Application application) {}
	//显示或隐藏渠道的中心入口按钮
	public void showChannelCenterSprite(Bundle params){}
	/**
	 * Unlike the other hooks, this one has a default body: switching account reuses the login
	 * scene with the same Bundle, so overriding showLoginScene changes this too unless
	 * switchAccount is also overridden.
	 */
	public void switchAccount(Bundle params)
	{
		showLoginScene(params);
	}
	public void chooseServer(Bundle params) {}
	public void loginServer(Bundle params) {}
	public void googleObb(Bundle params) {}
	public void onConfigurationChanged(Configuration configuration) {}
	//进入渠道分享页面
	public void enterChannelSharePage(){}
	/**
	 * 进入渠道论坛页面
	 */
	public void enterChannelBBSUrl() {
	}
	public void onSaveInstanceState(Bundle outState) {
	}
	public void enterChannelAccountCenter() {
	}
	public void enterChannelHomePage() {
	}
	public void enterSdkFanKui(Bundle params){
	}
	public void enterChannelSharePage_Chouka(Bundle params){
	}
	public void notifyFacebookShare() {
	}
	public void checkAntiAddictedStatus(Bundle params) {

	}
	public void gotoRealNameScene(){
	}


	/**
	 * Copies every map entry into a JSONObject and, when the handle is non-zero, sends the JSON
	 * text to that Lua function. A put that throws JSONException only prints the trace and skips
	 * that entry, so the callback still runs with the rest. An empty map yields "{}", and a null
	 * map throws before anything is sent.
	 */
	public void sendDataToLua(Cocos2dxActivity cocos2dxActivity
			, final int luaCallBackFunction,HashMap<String,String> hasmap ){

		JSONObject jo = new JSONObject();
		Iterator<Map.Entry<String,String>> iterator = hasmap.entrySet().iterator();
		while (iterator.hasNext()){
			Map.Entry<String,String> entry = iterator.next();
			try {
				jo.put(entry.getKey(),entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		final String jsonData = jo.toString();

		// Zero means there is no callback: the JSON is built, but nothing is sent and no handle is
		// released.
		if(luaCallBackFunction != 0) {
			// The Lua call is posted to the GL thread rather than made on the caller's thread;
			// jsonData is final and built first, so the runnable captures a finished string.
			cocos2dxActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBackFunction, jsonData);
					// The handle is released right after its one call, so each handle serves a
					// single result, and the next result needs a fresh handle.
					Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBackFunction);
				}
			});
		}
	}
	
	public void notifyEnterWAR(Bundle params){}
	
	public void notifyBetWAR(Bundle params){}
	
	public void notifyEnterClan(Bundle params){}
	
	public void notifyEnterCountry(Bundle params){}
}
