// Stand-in for the channel's sign-in service (signing in again with the stored account): a plain
// dialog that shows the stored account and waits; 登录 signs it in, 切换账号 opens BmLoginDialog with
// the same listener, where another account signs in.
package com.torvenix.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvenix.sdk.CallbackListener;

public class BmDoLoginDialog extends AlertDialog {

	public BmDoLoginDialog(final Context context, final String username, final String password, final CallbackListener listener) {
		super(context);
		Button login = new Button(context);
		login.setText("登录");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				BmLoginDialog.signIn(context, username, password, listener);
			}
		});
		Button other = new Button(context);
		other.setText("切换账号");
		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				new BmLoginDialog(context, listener).show();
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.addView(login);
		layout.addView(other);
		setTitle("账号登录");
		setMessage(username);
		setView(layout);
	}
}
