/*
 * An alert dialog with a title and one positive button whose text comes from a string resource id.
 */
package com.torvenix.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示对话框：标题、信息、一个按钮
 */
public class SimpleDialog extends AlertDialog {

	public SimpleDialog(Context context, CharSequence title) {
		super(context);
		setTitle(title);
	}

	public void setPositiveButton(int textId, final View.OnClickListener listener) {
		setButton(BUTTON_POSITIVE, getContext().getString(textId), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The button's own View is passed on, so the View.OnClickListener receives the
				// button that was pressed.
				listener.onClick(getButton(which));
			}
		});
	}
}
