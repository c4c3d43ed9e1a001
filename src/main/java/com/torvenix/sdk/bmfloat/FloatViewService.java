/*
 * A bound service that owns one floating account button and puts it in an overlay window. Clients
 * bind, get the service from the binder, then call showFloat, hideFloat and destroyFloat; the
 * added flag keeps the view from being added or removed twice.
 */
package com.torvenix.sdk.bmfloat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 在窗口上显示悬浮按钮
 */
public class FloatViewService extends Service {

	private WindowManager windowManager;
	private FloatView floatView;
	/**
	 * True while the view is attached to the window manager; hiding only changes visibility and
	 * leaves the view attached.
	 */
	private boolean added = false;

	public class FloatViewServiceBinder extends Binder {
		public FloatViewService getService() {
			return FloatViewService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		floatView = new FloatView(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new FloatViewServiceBinder();
	}

	public FloatView getFloatView() {
		return floatView;
	}

	public void showFloat() {
		if (!added) {
			// API 26 and later need the application-overlay window type, and older releases use
			// the phone type. The window is not focusable, so key input keeps going to the game.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.LEFT | Gravity.TOP;
			windowManager.addView(floatView, params);
			added = true;
		}
		floatView.setVisibility(View.VISIBLE);
	}

	public void hideFloat() {
		floatView.setVisibility(View.GONE);
	}

	public void destroyFloat() {
		if (added) {
			windowManager.removeView(floatView);
			added = false;
		}
	}
}
