/*
 * After each layout is set, the subclass hooks run as find views, then attach listeners, then load
 * data, so each step can rely on the one before.
 */
package com.torvenix.sdk.activity.base;

import android.app.Activity;

/**
 * 设置内容视图后依次调用 findView、setListener、initData
 */
public abstract class BaseActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		findView();
		setListener();
		initData();
	}

	protected abstract void findView();

	protected abstract void setListener();

	protected abstract void initData();
}
