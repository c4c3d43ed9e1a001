// Stand-in for the SDK aggregator host's activity-stub interface: the lifecycle calls that
// SFOnlineHelper hands on to the channel adapter.
package com.belsanex.cn.ganga.base;

import android.app.Activity;
import android.content.Intent;

public interface IActivityStub {
	void onNewIntent(Intent intent);

	void onCreate(Activity activity);

	void onDestroy(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void applicationInit(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void applicationDestroy(Activity activity);
}
