/*
 * Puts Runnables on the Cocos2dx GL thread through the GLSurfaceView's queueEvent. runAfterResume
 * queues at once when the renderer reports it is resumed; otherwise a new thread polls until it
 * is, then queues.
 */
package com.meldelia.wuhujiang.message;

import android.opengl.GLSurfaceView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SDKHelper {

	public static void runAfterResume(final Runnable runnable) {
		if (Cocos2dxGLSurfaceView.getCocos2dxGLSurfaceView().getCocos2dxRenderer().isOnResumed()) {
			SDKHelper.runInGameThread(runnable);
		} else {

			// Polls every 100 ms with no time limit, so the runnable waits as long as the renderer
			// stays paused.
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (!Cocos2dxGLSurfaceView.getCocos2dxGLSurfaceView().getCocos2dxRenderer().isOnResumed()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					SDKHelper.runInGameThread(runnable);
				}
			}).start();

		}
	}

	public static void runInGameThread(final Runnable runnable) {
		GLSurfaceView view = Cocos2dxGLSurfaceView.getCocos2dxGLSurfaceView();
		view.queueEvent(runnable);
	}

}
