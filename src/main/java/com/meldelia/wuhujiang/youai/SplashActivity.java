/*
 * Shows a white splash through the inherited splash behavior, then opens MainActivity and finishes
 * itself when the splash stops.
 */
package com.meldelia.wuhujiang.youai;

import android.content.Intent;
import android.graphics.Color;

import com.belsanex.cn.ganga.helper.SFOnlineSplashActivity;

public class SplashActivity extends SFOnlineSplashActivity {

	@Override
	public int getBackgroundColor()
	{
		return Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();		
	}
}
