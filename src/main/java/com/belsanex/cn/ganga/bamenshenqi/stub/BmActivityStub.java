/*
 * Bridges host activity lifecycle calls to the channel SDK. onCreate builds the shared BMApi from
 * AppConfig values and the app label. BmUserManager and BmPaymentCharger later use that static
 * sdkApi, so onCreate must run before login or payment. onDestroy releases it, onStop queries
 * running processes, and the remaining hooks do nothing.
 */
package com.belsanex.cn.ganga.bamenshenqi.stub;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.utils.ResourceUtils;
import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.bamenshenqi.config.AppConfig;

import java.util.Iterator;
import java.util.List;

public final class BmActivityStub implements IActivityStub {

	/**
	 * Static and null until onCreate runs; a later onCreate replaces it.
	 */
	public static BMApi sdkApi;

	@Override
	public final void onNewIntent(Intent intent) {

	}

	@Override
	public final void onCreate(Activity activity) {
		Log.e("sfwarning", "oncreate");
		// The app label from the package manager is passed to the SDK as the app name.
		String appName = activity.getApplicationInfo()
				.loadLabel(activity.getPackageManager()).toString();
		ResourceUtils.setPackageName(AppConfig.getInstance().packageName);
		// Integer.valueOf throws NumberFormatException unless appId is a decimal integer, and that
		// includes the empty string left when AppConfig fails to load.
		sdkApi = BMApi.newInstance(activity,
				Integer.valueOf(AppConfig.getInstance().appId),
				AppConfig.getInstance().appKey, appName,
				AppConfig.getInstance().packageName);

	}

	@Override
	public final void onDestroy(Activity activity) {
		// Guards against onDestroy arriving when onCreate never set the SDK.
		if (sdkApi != null) {
			sdkApi.onDestroy();
		}
	}

	@Override
	public final void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {

	}

	@Override
	public final void applicationInit(Activity activity) {

	}

	@Override
	public final void onRestart(Activity activity) {

	}

	@Override
	public final void onResume(Activity activity) {

	}

	@Override
	public final void onPause(Activity activity) {

	}

	@Override
	public final void onStop(Activity activity) {
		ActivityManager am = (ActivityManager) activity.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		String currentPackageName = activity.getApplicationContext()
				.getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = am
				.getRunningAppProcesses();

		// getRunningAppProcesses may return null, so the method ends there without scanning.
		if (appProcesses == null)
			return;

		final Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses
				.iterator();

		// looks for this app's foreground process; the result is not used
		for (ActivityManager.RunningAppProcessInfo appProcess; iterator.hasNext();) {
			appProcess = iterator.next();
			if (appProcess.processName.equals(currentPackageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				break;
			}
		}

	}

	@Override
	public final void applicationDestroy(Activity activity) {

	}

}
