// Stand-in for the SDK aggregator host's splash screen: shows the background colour the game
// gives, then calls onSplashStop() once the main looper runs.
package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class SFOnlineSplashActivity extends Activity {
	public abstract int getBackgroundColor();

	public abstract void onSplashStop();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View background = new View(this);
		background.setBackgroundColor(getBackgroundColor());
		setContentView(background);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onSplashStop();
			}
		});
	}
}
