/*
 * Shows the outcome of a bind attempt, chosen by the bindResultCode extra, and acts when its
 * button is tapped. Code 2 means the account is already bound: it copies the stored open id and
 * key for the launching openid into the owner_sdk entries and starts a new login. Code 1 parses
 * the server response, saves open_id, login_key and the login time, remembers them per openid, and
 * reports a login event with open id, token and timestamp to the listener set in
 * OwnerSdkHelper.init. Code 0 shows the server error and only closes.
 */
package com.syvofen.middleware.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.syvofen.middleware.OwnerSdkHelper;
import com.syvofen.sdk.FileUtils;
import com.syvofen.sdk.OwnerSDK;

import java.util.Date;

import org.json.JSONObject;

public class ResultActivity extends Activity {

	private String username;

	private String password;
	/**
	 * Mapped from the extra as 2 to 1, 1 to 2 and 0 to 3, so this value and the extra differ.
	 */
	private int bindresult = 0;
	private String openid;
	private TextView tvtitle;
	private TextView btresult;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String loginMsg;
	FileUtils _file = new FileUtils();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(this.getResources().getIdentifier("fanyou_result",
				"layout", this.getPackageName()));
		this.setFinishOnTouchOutside(false);
		WindowManager.LayoutParams mWm = this.getWindow().getAttributes();
		mWm.width = (int) (this.getWindowManager().getDefaultDisplay()
				.getWidth() * 0.9);
		mWm.height = WindowManager.LayoutParams.WRAP_CONTENT;

		this.init();

	}

	private void init() {
		// Reads OwnerSdkHelper.context, so OwnerSdkHelper.init must have run first.
		preferences = OwnerSdkHelper.context.getSharedPreferences("owner_sdk", 0);
		editor = preferences.edit();
		this.username = this.getIntent().getStringExtra("username");
		this.password = this.getIntent().getStringExtra("password");
		this.openid = this.getIntent().getStringExtra("openid");

		tvtitle = (TextView) this.findViewById(this.getResources()
				.getIdentifier("result_title", "id", this.getPackageName()));
		btresult = (TextView) this.findViewById(this.getResources()
				.getIdentifier("result_bt", "id", this.getPackageName()));

		btresult.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ResultActivity.this.bindresult == 1) {// 已绑定
		
					
					// Reads the values saved under openid and openid+"key" by an earlier
					// successful bind; each is null if none was saved.
					editor.putString("open_id", preferences.getString(openid, null));
					editor.putString("login_key", preferences.getString(openid+"key", null));
					editor.commit();
					
					// The saved open_id and login_key are committed before the login starts.
					OwnerSdkHelper.login();
					ResultActivity.this.finish();
				} else if (ResultActivity.this.bindresult == 2) { // 绑定成功
					try {
						JSONObject result_json = new JSONObject(loginMsg);
						
						if (result_json.getInt("code") == 1) {

							String openId = result_json.getString("openid");
							String loginKey = result_json
									.getString("login_key");
							
							ResultActivity.this.editor.putString("open_id",openId);
							ResultActivity.this.editor.putString("login_key",loginKey);
							// Milliseconds since the epoch, unlike the seconds used in request
							// timestamps.
							Long loginTime = new Date().getTime();

							ResultActivity.this.editor.putLong("last_login_time",loginTime);
							
							ResultActivity.this.editor.commit();
							

							// A second copy keyed by the role's openid, so a later already-bound
							// result can restore this login.
							ResultActivity.this.editor.putString(openid,openId);
							ResultActivity.this.editor.putString(openid+"key",loginKey);
							ResultActivity.this.editor.commit();
							
							// 登陆成功
							Intent intent = new Intent();
							intent.putExtra("open_id",
									openId);
							intent.putExtra("token",
									result_json.getString("token"));
							intent.putExtra("timestamp",
									result_json.getString("timestamp"));

							// Reached only when code is 1; a missing field or parse error is
							// printed, and the screen still closes.
							OwnerSdkHelper.finishLoginListener.onEventDispatch(
									OwnerSDK.LOGIN_ACTION_CODE, intent);

						} 
					} catch (Exception e) {
						System.err.println(e);
					}
					ResultActivity.this.finish();
				} else {
					ResultActivity.this.finish();
				}

			}
		});

		// Each branch sets bindresult so the click handler knows what to do; any other code leaves
		// it at 0, and the button just closes.
		if (this.getIntent().getStringExtra("bindResultCode").equals("2")) {// 此账号已绑定
			this.bindresult = 1;
			tvtitle.setText("此账号已绑定");
			btresult.setText("进入游戏");
		} else if (this.getIntent().getStringExtra("bindResultCode")
				.equals("1")) {
			bindresult = 2;
			tvtitle.setText("账号绑定成功，以后需使用该账号和密码登陆该角色，请牢记你的账号和密码：\n\n账号：" + username + "\n密码："
					+ password);
			btresult.setText("进入游戏");
			// Raw server response from BindActivity, parsed only when the button is tapped.
			this.loginMsg = this.getIntent().getStringExtra("loginmsg");
		} else if (this.getIntent().getStringExtra("bindResultCode")
				.equals("0")) { // 绑定失败

			bindresult = 3;
			tvtitle.setText("账号绑定失败："
					+ this.getIntent().getStringExtra("bindResultErrorMsg"));
			btresult.setText("返回");
		}

	}

}
