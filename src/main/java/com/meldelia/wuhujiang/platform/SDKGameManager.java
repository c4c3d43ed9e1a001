/*
 * Keeps process-wide static references to the current SDK adapter, an Activity and a Handler, with
 * a private constructor so nothing creates instances. Setters store and getters return these with
 * no checks, so each getter returns null until its setter runs, and the last value set wins.
 */
package com.meldelia.wuhujiang.platform;

import android.app.Activity;
import android.os.Handler;

public class SDKGameManager {

	public final static  int DownloadNotificationTag = 0;  //通知提示

	public static final int webViewId = 1000;  //webview 控件TAG

	private static SDKAbstract sdk = null;
	private static Activity activity = null;
	private static Handler mainHandler = null;
	
	private SDKGameManager()
	{
		
	}

	public final static Activity getActivity()
	{
		return activity;
	}
	
	public final static Handler getMainHandler()
	{
		return mainHandler;
	}
	
	public final static SDKAbstract getSDK()
	{
		return sdk;
	}

	public final static void setActivity(Activity activity)
	{
		SDKGameManager.activity = activity;
	}
	
	public final static void setMainHandler(Handler mainHandler)
	{
		SDKGameManager.mainHandler = mainHandler;
	}
	
	public final static void setSDK(SDKAbstract sdk)
	{
		SDKGameManager.sdk = sdk;
	}
}
