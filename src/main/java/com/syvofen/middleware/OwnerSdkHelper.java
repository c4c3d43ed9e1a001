/*
 * Static facade that connects a host activity to OwnerSDK. init keeps the activity and event
 * listener in static fields, sets up OwnerSDK and SdkTools with the app key and secret, then
 * fetches a per-group JSON file that decides whether a change-user option is offered. login and
 * pay forward to OwnerSDK with the stored listener and activity, so init must run before either.
 * record upserts the player's role into the local user table. showChangeUser acts on the type that
 * checkChangeUserStatus fetched: it either opens the role list with the fetched message or starts
 * a new login.
 */
package com.syvofen.middleware;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.syvofen.middleware.utils.DBImpl;
import com.syvofen.middleware.utils.DBInterface;
import com.syvofen.middleware.utils.SelectRolesActivity;
import com.syvofen.middleware.utils.UserInfo;
import com.syvofen.sdk.OwnerSDK;
import com.syvofen.sdk.OwnerSDKEventsListener;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerSdkHelper {
	private static String TAG = "ownersdk";
	
	/**
	 * Receives OwnerSDK login and pay events; ResultActivity also calls it directly after a
	 * successful bind.
	 */
	public  static OwnerSDKEventsListener finishLoginListener;
	/**
	 * Set by init and used for every SDK call, every database access and for launching
	 * SelectRolesActivity.
	 */
	public static Activity context;
	
	/**
	 * Message text from the group JSON, handed to SelectRolesActivity as the ownermsg extra.
	 */
	private static String msg = "";
	
	private static Boolean isShowChangeUser = false;
	
	/**
	 * Type read from the group JSON: 1 opens role selection, 2 starts a login, and any other value
	 * does nothing.
	 */
	private static int showChangeUserType = 0;
	
	private static DBInterface db = new DBImpl();
	
	
	/**
	 * Returns null when the request or the read throws, because the exception is only printed.
	 */
	private String _post(String url,HashMap<String,Object> params){
		String result = null;
		try {
			result = SdkTools.read(HttpUtils.postByHttpClient(url , params));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
		
	}
	
	/**
	 * True only when the parsed response has code equal to 1; malformed JSON or a missing code
	 * gives false.
	 */
	private boolean checkBindUser(String url,HashMap<String,Object> params){
		
		String result = _post(url,params);
		
		try {
				JSONObject json = new JSONObject(result);
				
				if(json.getInt("code")==1){
					return true;
				}else{
					return false;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			
	
	}
	
	public static void init(Activity activty ,String appKey,String appSecret,String group,OwnerSDKEventsListener listener){
		 context = activty;
		 finishLoginListener = listener;
		 // Built before checkChangeUserStatus reads it, so this line must stay ahead of that call;
		 // group "a" gives server() plus "/static/account/a.json".
		 Constants.checkIsShowChangeUserUrl = Constants.server()+"/static/account/"+group+".json";
		 OwnerSDK.init(appKey, appSecret, "", context);
		 // SdkTools keeps these as app_id and app_key, which it uses for signing requests.
		 SdkTools.init(appKey, appSecret);
		 
		 // Runs asynchronously, so isShowChangeUser stays false until the response arrives.
		 checkChangeUserStatus();
	}
	
	public static void login(){
		OwnerSDK.login(1111, finishLoginListener, context);
	}
	
	public static void pay(String orderId,String des,int amount,String extra){
		OwnerSDK.pay(1111,orderId, des, amount, extra, finishLoginListener, context);
	}
	
	public static void record(String  openId ,String userType,String serverId,String Username,String  userId, String level,String loginType,String  custom ){
		
		UserInfo user = new UserInfo();
		user.setOpenId(openId);
		user.setUserType(userType);
		user.setServerId(serverId);
		user.setUserName(Username);
		user.setUserId(userId);
		user.setLevel(level);
		user.setLoginType(loginType);
		user.setCustom(custom);
	
		// Overwrites any row with the same openid and userid, because the table is unique on that
		// pair.
		db.upDateUserInfo(context, user);
		
			
		
	}
	public static void showChangeUser() {
		switch (OwnerSdkHelper.showChangeUserType) {
		case 1:
			// Type 1 passes the fetched message to the role list screen.
			Intent intent = new Intent(OwnerSdkHelper.context, SelectRolesActivity.class);
			intent.putExtra("ownermsg", msg);
			OwnerSdkHelper.context.startActivity(intent);	
			break ;
		case 2 :
			OwnerSdkHelper.login();
			break ;
		default:
			break ;
		
		}
	}

	/**
	 * Reflects the last successful fetch; it is false before that fetch completes or if it fails.
	 */
	public static boolean isShowChangeUser() {
		return isShowChangeUser;
	}
	
	public static void checkChangeUserStatus(){
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Constants.checkIsShowChangeUserUrl, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failure leaves msg, the type and the flag at their previous values.
				Log.e("owner--->失败",responseBody == null ? "" : new String(responseBody));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String response = new String(responseBody);
				Log.e("owner", response);
				JSONObject data;
				try {
					data = new JSONObject(response);
					msg = data.getString("msg");
		            // Both msg and type must be present; if msg is missing, the exception also
		            // skips the type update.
		            showChangeUserType = data.getInt("type");
		            // For example, type 2 sets the flag true, while type 0 or 3 sets it false.
		            if(showChangeUserType == 1 || showChangeUserType==2){
		            	isShowChangeUser = true;
		            }else{
		            	isShowChangeUser = false;
		            }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	

}
