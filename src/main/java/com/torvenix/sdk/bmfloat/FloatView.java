/*
 * A text view with a fixed account label that passes its clicks on to a FloatOnClickListener.
 */
package com.torvenix.sdk.bmfloat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * 悬浮按钮
 */
public class FloatView extends TextView {

	public interface FloatOnClickListener {
		void onClick(View view);
	}

	public FloatView(Context context) {
		super(context);
		setText("账号");
	}

	public void setFloatOnClickListener(final FloatOnClickListener listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captured here is the one called; a later call replaces the whole
				// click handler.
				listener.onClick(v);
			}
		});
	}
}
