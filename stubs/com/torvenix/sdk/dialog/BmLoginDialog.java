// Stand-in for the channel's sign-in service (its login dialog). A plain dialog: a non-empty account
// signs in and is stored as the current account; an empty account is refused with a toast (账号不能为空)
// and reports onLoginError.
package com.torvenix.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvenix.sdk.BMError;
import com.torvenix.sdk.CallbackListener;
import com.torvenix.sdk.share.Account;
import com.torvenix.sdk.share.Current;

import java.util.UUID;

public class BmLoginDialog extends AlertDialog {

	public BmLoginDialog(final Context context, final CallbackListener listener) {
		super(context);
		final EditText user = new EditText(context);
		user.setHint("账号");
		final EditText password = new EditText(context);
		password.setHint("密码");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(user);
		layout.addView(password);
		setTitle("账号登录");
		setView(layout);
		setButton(BUTTON_POSITIVE, "登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				signIn(context, user.getText().toString(), password.getText().toString(), listener);
			}
		});
	}

	static void signIn(Context context, String username, String password, CallbackListener listener) {
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(context, "账号不能为空", Toast.LENGTH_SHORT).show();
			listener.onLoginError(new BMError(259, "账号不能为空"));
			return;
		}
		int uid = username.hashCode() & 0x7fffffff;
		String token = UUID.randomUUID().toString();
		Current.setCurrentUser(context, uid, username, password, token);
		Account.addUser(context, username, password);
		Account.addToken(context, username, token);
		Bundle bundle = new Bundle();
		bundle.putInt("com.torvenix.sdk.UID", uid);
		bundle.putString("com.torvenix.sdk.TOKEN", token);
		listener.onLoginSuccess(bundle);
	}
}
