/*
 * Connects Lua calls with an Android Handler and sends results back. handleMsg turns a JSON
 * parameter string and an optional Lua callback id into a Message, with parseParams doing the
 * JSON-to-Bundle step. sendDataToLua serializes a string map to JSON and runs the Lua callback on
 * the GL thread.
 */
package com.meldelia.wuhujiang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NUtil {
	private static final String tag = "NUtil";

	/**
	 * 处理消息
	 * 
	 * @param msgWhat  消息ID
	 * @param params 消息参数（序列化为JSON后的数据）,可为空
	 * @param luaCallbackFunction lua回调函数id,为0时不传递
	 * @param handler
	 */
	public static void handleMsg(int msgWhat, String params, int luaCallbackFunction,
			Handler handler) {
		// A null handler, which SDKInterface passes when no game activity exists, makes the call
		// do nothing.
		if (null != handler) {
			Message message = new Message();
			message.what = msgWhat;

			Bundle bundle = null;
			if (params != null) {
				Bundle data = parseParams(params);
				// Malformed JSON gives null here, so the message still goes out, just without
				// parameters.
				if (data != null) {
					bundle = data;
				}
			}
			if (luaCallbackFunction != 0) {
				if (bundle == null) {
					bundle = new Bundle();
				}
				// Handlers read this key, as MOwnerSDKHelper.doLogin does with getInt defaulting
				// to 0.
				bundle.putInt("luaCallbackFunction", luaCallbackFunction);
			}
			if (bundle != null) {
				message.setData(bundle);
			}

			handler.sendMessage(message);
		}
	}

	public static Bundle parseParams(String params) {
		Bundle bundle = null;
		try {
			JSONObject jo = new JSONObject(params);
			bundle = new Bundle();
			JSONArray keys = jo.names();
			// 空的JSON对象没有键
			int count = keys == null ? 0 : keys.length();
			for (int i = 0; i < count; ++i) {
				String key = keys.getString(i);
				// Every value is stored as a string, e.g. {"amount":6} gives amount="6".
				String value = jo.getString(key);
				bundle.putString(key, value);
				Log.i(tag, String.format("接收到调用参数：%s=%s", key, value));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bundle = null;
		}
		return bundle;
	}

	/**
	 * 将参数以{key,value}json格式压缩成json字符串，发送给lua
	 * 
	 * @param data
	 *            传输的数据 key,value 存储在map集合
	 */
	public static void sendDataToLua(Cocos2dxActivity activity,
			final int luaCallBackFunction,final HashMap<String, String> data) {
		// 1、压缩JSON格式
		StringBuilder json_data = new StringBuilder();
		json_data.append("{");
		for (Map.Entry<String, String> en : data.entrySet()) {
			// 循环输出key和value
			json_data.append(JSONObject.quote(String.valueOf(en.getKey()))).append(":")
					.append(JSONObject.quote(String.valueOf(en.getValue())))
					.append(",");

		}
		// Drops the comma after the last entry before the closing brace is added; entry order
		// follows HashMap iteration.
		json_data.deleteCharAt(json_data.length() - 1);
		json_data.append("}");
		final String jsonData=json_data.toString();
		
		Log.i("SDKAbstract", String.format("sendDatatoLua data=%s", jsonData));

		// 2、发送给lua
		if (luaCallBackFunction != 0) {
            // With id 0 nothing reaches Lua; only the log line above is written.
            activity.runOnGLThread(new Runnable() {
                   
                    @Override
                    public void run() {
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBackFunction, jsonData);
                            // Released right after the call, so each callback id delivers data
                            // once.
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBackFunction);
                    }
            });
    }
	}

}
