/*
 * Shows the current account name and id from Current with a single close button.
 */
package com.torvenix.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.ResourceUtils;

/**
 * 当前账号信息
 */
public class BmUserInfoTableDialog extends AlertDialog {

	public BmUserInfoTableDialog(Context context, CharSequence title) {
		super(context);
		setTitle(title);
		// The stored name is encrypted and is decrypted first; if nothing is stored or decryption
		// fails, the text reads null, and the id reads 0.
		setMessage("账号：" + DESUtils.reencrypt(Current.getUser(context)) + "\nID：" + Current.getID(context));
		setButton(BUTTON_POSITIVE, context.getString(ResourceUtils.getStringId("bm_strings_i_get_it")), (OnClickListener) null);
	}
}
