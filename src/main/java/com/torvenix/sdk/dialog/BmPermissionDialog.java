/*
 * Explains the storage permission with an acknowledge button that only closes the dialog, and a
 * second button that saves the no-ask choice in BmConfig. The dialog itself never reads that flag,
 * so whether to show it again is up to the caller.
 */
package com.torvenix.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.torvenix.sdk.share.BmConfig;
import com.torvenix.sdk.utils.ResourceUtils;

/**
 * 存储权限说明；“不再提示”后不再弹出
 */
public class BmPermissionDialog extends AlertDialog {

	public BmPermissionDialog(final Context context) {
		super(context);
		setTitle("权限说明");
		setMessage("游戏需要存储权限来保存账号和游戏数据，请在提示时允许。");
		setButton(BUTTON_POSITIVE, context.getString(ResourceUtils.getStringId("bm_strings_i_get_it")), (DialogInterface.OnClickListener) null);
		setButton(BUTTON_NEGATIVE, "不再提示", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BmConfig.setIsNoAsk(context, true);
			}
		});
	}
}
