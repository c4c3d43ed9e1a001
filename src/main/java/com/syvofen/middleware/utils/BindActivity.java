/*
 * Dialog-sized screen where a player binds an account name and password to the role named by the
 * usertype and openid extras. Tapping the confirm view posts a signed register request. The
 * response's code and msg decide how ResultActivity opens: with code 1 plus the credentials and
 * raw response, or with code 0 plus the server message. On success the openid is recorded in the
 * bindsucid preferences and this screen closes. The back view closes the screen and reopens
 * SelectRolesActivity with an empty message.
 */
package com.syvofen.middleware.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvofen.middleware.Constants;
import com.syvofen.middleware.SdkTools;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends Activity {

	private EditText edid;
	private EditText edkey;
	private TextView tvback;
	private TextView tvsure;
	private ProgressBar pBar;
	private String usertype;
	private String openid;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private String _id;
	private String _password;
	private String msg;
	private DBInterface db = new DBImpl();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and view ids are looked up by name at runtime, so the host app must supply a
		// fanyou_bind layout with the ids used in init.
		this.setContentView(this.getResources().getIdentifier("fanyou_bind",
				"layout", this.getPackageName()));
		// Touches outside the window do not dismiss it.
		this.setFinishOnTouchOutside(false);
		WindowManager.LayoutParams mWm = this.getWindow().getAttributes();
		Display display = this.getWindowManager().getDefaultDisplay();
		// Asks for 90% of screen width and 80% of height; for example, 720x1280 gives 648x1024.
		mWm.width = (int) (display.getWidth() * 0.9);
		mWm.height = (int) (display.getHeight() * 0.8);
		
		this.init();
	}

	private void init() {
		// Both values come from the launching intent and are passed unchanged into the signed
		// request.
		this.usertype = this.getIntent().getStringExtra("usertype");
		this.openid = this.getIntent().getStringExtra("openid");


		edid = (EditText) this.findViewById(this.getResources().getIdentifier(
				"ed_id", "id", this.getPackageName()));
		edkey = (EditText) this.findViewById(this.getResources().getIdentifier(
				"ed_key", "id", this.getPackageName()));
		tvback = (TextView) this.findViewById(this.getResources()
				.getIdentifier("account_back", "id", this.getPackageName()));
		tvsure = (TextView) this.findViewById(this.getResources()
				.getIdentifier("account_ensure", "id", this.getPackageName()));
		pBar = (ProgressBar) this.findViewById(this.getResources()
				.getIdentifier("progressBar", "id", this.getPackageName()));

		this.tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				BindActivity.this.finish();
				Intent intent = new Intent(BindActivity.this, SelectRolesActivity.class);
				intent.putExtra("ownermsg", "");
				BindActivity.this.startActivity(intent);
			}
		});

		this.tvsure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BindActivity.this.doBind();

			}
		});

		// Mode 0 is MODE_PRIVATE; the keys are open ids, each holding the value suc after a
		// successful bind.
		preferences = this.getSharedPreferences("bindsucid", 0);

		editor = preferences.edit();

	}

	Runnable bindRun = new Runnable() {

		@Override
		public void run() {
		}

	};

	/**
	 * Stores the server msg in the msg field as a side effect, then returns true only for code 1;
	 * bad JSON or a missing field gives false.
	 */
	private boolean toBindUser(String result) {

		try {
			JSONObject json = new JSONObject(result);

			try {
				// Encodes to UTF-8 and decodes back with the same charset, so the text comes out
				// unchanged.
				msg = new String(json.getString("msg").getBytes("UTF-8"),
						"utf-8");
				Log.e("result", new String(json.getString("msg")
						.getBytes("UTF-8"), "utf-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			if (json.getInt("code") == 1) {

				return true;
			} else {

				return false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

	}

	private void doBind() {
		this.pBar.setVisibility(View.VISIBLE);
		// Kept in fields so the success callback can hand them to ResultActivity.
		this._id = edid.getText().toString();
		_password = edkey.getText().toString();
		AsyncHttpClient client = new AsyncHttpClient();
		String signUrl = Constants.server() + "/service/user/register";
		client.post(this, signUrl, SdkTools.addBindParams(_id, _password,
				usertype, openid), new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// responseBody can be null on failure, so an empty string is shown in its place.
				String result = responseBody == null ? "" : new String(responseBody);
				BindActivity.this.pBar.setVisibility(View.GONE);
				Toast.makeText(BindActivity.this, "网络连接错误：" + result,
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				// Only status 200 is acted on; any other success status does nothing here.
				if (statusCode == 200) {
				
					if (BindActivity.this.toBindUser(result)) {
						BindActivity.this.pBar.setVisibility(View.GONE);
						Intent intent = new Intent(BindActivity.this,
								ResultActivity.class);
						// 设置结果1成功
						intent.putExtra("bindResultCode", "1");
						// ResultActivity shows the username and password in its success text and
						// later parses loginmsg for the open id and keys.
						intent.putExtra("username", _id);
						intent.putExtra("password", _password);
						intent.putExtra("loginmsg", result);
						intent.putExtra("openid", openid);
						BindActivity.this.startActivity(intent);

						// Marks this openid as bound; commit writes synchronously before the
						// screen finishes.
						editor.putString(openid, "suc");
						editor.commit();

						BindActivity.this.finish();
					} else {
						// On failure this screen stays open beneath the result, so closing the
						// result returns here for another try.
						BindActivity.this.pBar.setVisibility(View.GONE);
						Intent intent = new Intent(BindActivity.this,
								ResultActivity.class);
						// 设置结果0
						intent.putExtra("bindResultCode", "0");
						intent.putExtra("bindResultErrorMsg", msg);
						BindActivity.this.startActivity(intent);
					}
				}

			}

		});

	}

}
