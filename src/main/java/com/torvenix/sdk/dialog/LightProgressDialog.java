/*
 * Builds an indeterminate progress dialog that the user cannot cancel, so it stays until code
 * dismisses it.
 */
package com.torvenix.sdk.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 载入框
 */
public class LightProgressDialog {

	public static AlertDialog create(Context context, CharSequence message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		return dialog;
	}
}
