/*
 * Starts the game through the launcher and checks the hand-over from the splash screen to the main
 * activity. That activity must end up resumed, registered as the game activity, with its GL
 * renderer resumed and an SDK set up.
 */
package com.meldelia.wuhujiang;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.youai.MainActivity;

import launcher.GameLauncher;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameLauncher.Runner.class)
public class StartTest {

	@Test
	public void splashLeadsToResumedMainActivityWithSdk() {
		Activity shown = GameLauncher.start();
		// printed() holds the launcher's log in order, so the splash screen must start first and
		// the main activity right after it.
		assertTrue(GameLauncher.printed().startsWith("started SplashActivity\nstarted MainActivity\n"));
		assertTrue(shown instanceof MainActivity);
		assertTrue(shown == GameActivity.getGameActivity());
		assertTrue(Cocos2dxGLSurfaceView.getCocos2dxGLSurfaceView().getCocos2dxRenderer().isOnResumed());
		assertTrue(GameLauncher.screen().startsWith("activity MainActivity"));
		assertNotNull(SDKGameManager.getSDK());
	}
}
