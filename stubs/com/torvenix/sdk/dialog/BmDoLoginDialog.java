// Stand-in for the channel's sign-in service (signing in again with the stored account): a plain
// dialog that, once shown, signs the given account in and closes.
package com.torvenix.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.torvenix.sdk.CallbackListener;

public class BmDoLoginDialog extends AlertDialog {

	public BmDoLoginDialog(final Context context, final String username, final String password, final CallbackListener listener) {
		super(context);
		setTitle("登录");
		setMessage("正在登录 " + username + " ...");
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(android.content.DialogInterface dialog) {
				dismiss();
				BmLoginDialog.signIn(context, username, password, listener);
			}
		});
	}
}
