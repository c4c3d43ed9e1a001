/*
 * Lists the locally stored accounts and, when one is tapped, asks the server whether that account
 * is already bound. A bound account opens ResultActivity and stores "suc" under its open id in the
 * "bindsucid" preferences, which SelectRoleAdapter reads to label rows. An unbound account opens
 * BindActivity with its user type and open id. onCreate sets the layout and window size and then
 * calls init, which wires the list and the click handling.
 */
package com.syvofen.middleware.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.syvofen.middleware.Constants;
import com.syvofen.middleware.SdkTools;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择账号Activity
 */
public class SelectRolesActivity extends Activity {
	private DBInterface db = new DBImpl();
	private ListView listView;
	private SelectRoleAdapter mAdapter;
	private List<UserInfo> list;
	private UserInfo userInfo;
	private String msg;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private void init() {
        // An empty "ownermsg" extra shows no dialog; any other text is shown in an alert with a
        // single OK ("确定") button.
        msg = getIntent().getStringExtra("ownermsg");
        if(!msg.equals("")){
			new AlertDialog.Builder(this)
			.setMessage(msg).setPositiveButton("确定",null).show();
		}		
		
		preferences = getSharedPreferences("bindsucid", Context.MODE_PRIVATE);
		editor = preferences.edit();
        
		listView = (ListView) findViewById(getResources()
				.getIdentifier("enter_role_listview", "id",
						this.getPackageName()));

		// The adapter holds this same list, so positions in the click listener index the rows as
		// displayed.
		list = db.getUserInfo(SelectRolesActivity.this);
		mAdapter = new SelectRoleAdapter(SelectRolesActivity.this, list);

		listView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View itemView,
					final int position, long id) {
				 
				// Only the open id and the user type are copied into the request object;
				// SdkTools.addParams builds the post parameters from it.
				final UserInfo userInfo = new UserInfo();

				userInfo.setOpenId(list.get(position).getOpenId());
				userInfo.setUserType(list.get(position).getUserType());

				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = SdkTools.addParams(userInfo);

				client.post(SelectRolesActivity.this, Constants.server() + "/service/user/bind_check",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								String str = new String(responseBody);
								if (statusCode == 200) {
									// A JSON body with code 1 means bound. For example, {"code":1}
									// leads to ResultActivity with bindResultCode "2", while
									// {"code":0} or a non-JSON body leads to BindActivity.
									if (toCheckBindUser(str)) {
										Intent intent = new Intent(
												SelectRolesActivity.this,
												ResultActivity.class);
										intent.putExtra("bindResultCode", "2");
										intent.putExtra("openid", list.get(position)
												.getOpenId());
										startActivity(intent);
										// Storing "suc" here makes the adapter label this account
										// as bound whenever the list is built again.
										editor.putString(list.get(position).getOpenId(), "suc");
										editor.commit();
									} else {
										Intent intent = new Intent(
												SelectRolesActivity.this,
												BindActivity.class);
										intent.putExtra("usertype", list.get(position)
												.getUserType());
										intent.putExtra("openid", list.get(position)
												.getOpenId());
										startActivity(intent);
									}
								}
								// Runs for every response that reaches onSuccess, so this screen
								// closes once either next screen has been started.
								SelectRolesActivity.this.finish();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								// responseBody is null when no response was received
								String str = responseBody == null ? "" : new String(responseBody);
								// On failure the screen stays open and shows the error text, so
								// the user can tap the account again.
								Toast.makeText(SelectRolesActivity.this,
										"网络连接错误：" + str, Toast.LENGTH_SHORT)
										.show();

							}
						});
			}

		});

	}
	
	/**
	 * 判断服务器返回结果中的code是否为1，即账号已绑定
	 * @param result
	 * @return
	 */
	private boolean toCheckBindUser(String result) {
		// A missing or non-integer code, or text that is not JSON, throws JSONException and is
		// treated as not bound.
		try {
			JSONObject jObject = new JSONObject(result);
			int code = jObject.getInt("code");
			if(code == 1){
				return true;
			}else{
				return false;
			}		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("fanyou_select_roles",
				"layout", this.getPackageName()));
		
		// Touches outside the window do not close it, so the user must pick an account or go back.
		setFinishOnTouchOutside(false);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		Display d = getWindowManager().getDefaultDisplay();
		// The target size is 90% of the display width and 80% of its height, truncated; for
		// example, a 1080-pixel-wide display gives 972. The values are written into the window's
		// attribute object obtained above.
		lp.width = (int) (d.getWidth() * 0.9);
		lp.height = (int) (d.getHeight() * 0.8);
		
		init();
	}

}
