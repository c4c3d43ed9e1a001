// Stand-in for the cocos2d-x engine's GL view. One instance; queueEvent runs the task on the main looper,
// and what the engine is told (head upload, multi-touch) is printed.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
	private final Cocos2dxRenderer mCocos2dxRenderer = new Cocos2dxRenderer();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		mCocos2dxGLSurfaceView = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return mCocos2dxGLSurfaceView;
	}

	public static Cocos2dxGLSurfaceView getCocos2dxGLSurfaceView() {
		return mCocos2dxGLSurfaceView;
	}

	public Cocos2dxRenderer getCocos2dxRenderer() {
		return mCocos2dxRenderer;
	}

	@Override
	public void queueEvent(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	@Override
	public void onResume() {
		mCocos2dxRenderer.mIsOnResumed = true;
	}

	@Override
	public void onPause() {
		mCocos2dxRenderer.mIsOnResumed = false;
	}

	public void updateHead(String imagePath, int serverId, int playerId) {
		System.out.println("engine updateHead " + imagePath + " " + serverId + " " + playerId);
	}

	public void cancelUploadHead() {
		System.out.println("engine cancelUploadHead");
	}

	public void setMultipleTouch(boolean open) {
		System.out.println("engine setMultipleTouch " + open);
	}
}
