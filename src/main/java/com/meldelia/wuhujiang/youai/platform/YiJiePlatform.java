/*
 * Connects the game to a channel SDK through SFOnlineHelper. It installs the login listeners once
 * the SDK reports a successful init. It starts channel login when Lua asks and returns the channel
 * user's token to a saved Lua callback. It reports role events (enter server, create role, level
 * up) with a server-adjusted clock and a creation time fetched over HTTP. It also starts payments
 * and forwards activity lifecycle and exit keys to the SDK. The role fields, channelUser and
 * isLogin are shared between the Lua-facing methods and the listener callbacks.
 */
package com.meldelia.wuhujiang.youai.platform;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.message.DeviceHandler;
import com.meldelia.wuhujiang.message.SDKHelper;
import com.meldelia.wuhujiang.platform.PlatformType;
import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineInitListener;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class YiJiePlatform extends SDKAbstract {
    
    /**
     * Role fields are set by loginServer and onRoleCreate, and read by sendRoleData and
     * showPayScene; playerLevel changes only in loginServer and onRoleLevelUp.
     */
    private String serverName = "";
    private String playerId = "";
    private String playerName = "";
    private String serverId = "";
    private String playerLevel = "";

    /**
     * Lua callback handle from the last showLoginScene call that had a bundle; setUserInfo sends
     * the login result to it.
     */
    private int loginInfoHanderLuaFunction = 0;
    private boolean isInited = false;
    /**
     * Set when a channel login is started and cleared by the login callbacks, so repeated
     * showLoginScene calls start only one login.
     */
    private boolean isLogin = false;
    private SFOnlineUser channelUser = null;
    /**
     * Cached role creation time in seconds, where 0 means not fetched; diffSecond is the server
     * clock minus the device clock, in seconds.
     */
    private int timeInSeconds = 0;
    private int diffSecond = 0;
    
    /**
     * If the channel has no exit dialog, the game's handler is asked to close the app. If the
     * channel's dialog confirms exit, teardown is deferred until the activity resumes.
     */
    private void SDKExit() {
		SFOnlineHelper.exit(GameActivity.getGameActivity(), new SFOnlineExitListener(){
			@Override
			public void onNoExiterProvide() {
				// 渠道没有提供退出接口或者没有退出框
				// 由CP开发自己的退出提示框
				System.out.println("onNoExiterProvide===================");
		        DeviceHandler handler = GameActivity.getGameActivity().getHandler();
		        Message msg = new Message();
		        msg.what = DeviceHandler.CLOSE_APP;
		        msg.arg1 = DeviceHandler.CLOSEDIALOGWITHOUTKEYEVENT;
		        handler.sendMessage(msg);
			}
			@Override
			public void onSDKExit(boolean isExit) {
				// 通知渠道是否需要退出游戏
				if (isExit)
				{
			    	SDKHelper.runAfterResume(new Runnable() {
						
						@Override
						public void run() {
							// The scene is released before the SDK's onDestroy runs.
							GameActivity.myGameScene.deallocInstance();
				    	    SFOnlineHelper.onDestroy(GameActivity.getGameActivity());
						}
					});

				}
				
			}
		});
	}
	
	public void onRoleCreate(Bundle params) {
		String act_type = params.getString("type");
		// Only "createRole" is handled; the level is not in this bundle, so playerLevel keeps its
		// earlier value.
		if (act_type.equals("createRole"))
        {
            serverId = params.getString("serverId");		// String 服务器ID
            playerName = params.getString("roleName");  	// String 角色名称
            playerId = params.getString("roleId");  		// 角色ID
            serverName = params.getString("serverName"); 	// 服务器名称
        	sendRoleData("createrole");
        }
	}
	
	public void onRoleLevelUp(int newLevel) {
		// For example, 12 becomes "12".
		playerLevel = "" + newLevel;
		sendRoleData("levelup");
	}
	
	public void loginServer(Bundle params) {
		System.out.println("----------------- loginServer");
		
		serverId = params.getString("serverId");		// String 服务器ID
        playerName = params.getString("roleName");  	// String 角色名称
        playerId = params.getString("roleId");  		// 角色ID
        serverName = params.getString("serverName"); 	// 服务器名称
        playerLevel = params.getString("roleLevel"); 	// 角色等级
        // A serverTime of 0 falls back to the device clock, which makes diffSecond about 0.
        int serverTime = Integer.parseInt(params.getString("serverTime"));  
        System.out.println("loginServer serverTime: " + serverTime);
        if (serverTime == 0)
        {
            long current = System.currentTimeMillis();
            serverTime = (int)(current / 1000L);
        }
        // Clearing the cache makes the next getCreateTime query the server again for the newly
        // entered role.
        this.timeInSeconds = 0;
        
        long current = System.currentTimeMillis();
        // For example, serverTime 1000100 with the device at 1000000 gives diffSecond 100.
        this.diffSecond = serverTime - (int)(current / 1000L);
        
    	SFOnlineHelper.setRoleData(GameActivity.getGameActivity(), playerId,playerName,playerLevel,serverId,serverName);
    	sendRoleData("enterServer");
	}
	
	public int getCurrentTime(){
		long currentTimeSeconds = System.currentTimeMillis() / 1000L; 
		
		// Device seconds plus diffSecond; with diffSecond 100 and the device at 1000050, this
		// returns 1000150.
		return (int)(currentTimeSeconds) + diffSecond;
	}
	
	public void sendRoleData(String extType) {
		JSONObject roleData = new JSONObject();
		try
		{
			roleData.put("roleId", playerId);	// String 角色ID
			roleData.put("roleName", playerName)	;	// String 角色名称
			roleData.put("roleLevel", playerLevel);		// 角色等级
			roleData.put("zoneId", serverId); 		// String 游戏当前区服ID
			roleData.put("zoneName", serverName);     // String 游戏当前区服名称
			roleData.put("balance", "0");    // 当前角色的游戏币余额
			roleData.put("vip", "1");      // 当前角色VIP等级
	    	roleData.put("partyName", "无帮派");  //角色帮派名称
	    	// This may block on an HTTP request when the creation time is not cached.
	    	int createRoleTime = getCreateTime(playerId,serverId);
	    	roleData.put("roleCTime", createRoleTime); //角色创建时间
	    	int currentTime = getCurrentTime();
	    	roleData.put("roleLevelMTime", currentTime); //角色变更时间
			// extType names the event: "createrole", "levelup" or "enterServer".
			SFOnlineHelper.setData(GameActivity.getGameActivity(), extType, roleData.toString());
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 得到角色创建时间
	 * */
	public int getCreateTime(String playerId, String serverId)
	{
		// 通过服务器接口获取角色创建时间，结果缓存
		
		if (this.timeInSeconds != 0)
		{
	    	System.out.println("timeInSeconds=" + this.timeInSeconds);
			// The cached value is reused until loginServer resets it.
			return this.timeInSeconds;
		}
		
		try {
			// The base URL comes from the infocenter.server system property. String.valueOf turns
			// a null id into "null" before it is encoded.
			String path = System.getProperty("infocenter.server", "http://test-infocenter.example") + "/paycheck/queryCreateRoleTime?player_id="
					+ URLEncoder.encode(String.valueOf(playerId), "UTF-8")
					+ "&server_id=" + URLEncoder.encode(String.valueOf(serverId), "UTF-8");
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.connect();
			BufferedReader reader = new BufferedReader(new InputStreamReader( conn.getInputStream() ));
			// Only the first response line is read, and it must parse as an integer.
			String result = reader.readLine();
			System.out.println("result=" + result);
			this.timeInSeconds = Integer.valueOf(result).intValue();
	    	System.out.println("timeInSeconds=" + this.timeInSeconds);
			return this.timeInSeconds;
			
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		// On any failure, 0 is returned and nothing is cached, so the next call retries.
		return 0;
	}

	public void setUserInfo(){

        HashMap<String, String> responseInfo = new HashMap<String, String>();
        responseInfo.put("sdktype", String.valueOf(this.getSDKType()));
        responseInfo.put("token", channelUser.getToken());
        // The timestamp uses device seconds, not the server-adjusted clock.
        responseInfo.put("timestamp", String.valueOf(System.currentTimeMillis()/1000));
        responseInfo.put("other", channelUser.getChannelId());
        responseInfo.put("openid", channelUser.getChannelUserId());
        
        // Adds a reference to the Lua callback so the same handle stays usable for later logins
        // that reuse it.
        Cocos2dxLuaJavaBridge.retainLuaFunction(loginInfoHanderLuaFunction);
        
        sendDataToLua(GameActivity.getGameActivity(), loginInfoHanderLuaFunction, responseInfo);
        
	}    
    
	public int getSDKType() {
		return PlatformType.QuanQuan_baofeng;
	}
	
	public void initSDK(Context context) {
		// isInited becomes true only after the SDK reports success, so a call made before that
		// registers onCreate again.
		if (!isInited)
		{
    	    SFOnlineHelper.onCreate(GameActivity.getGameActivity(), new SFOnlineInitListener() {
    		    @Override
    		    public void onResponse(String status, String info) {
    			    if (status.equalsIgnoreCase("success")) {

    			        SFOnlineHelper.setLoginListener(GameActivity.getGameActivity(), new SFOnlineLoginListener() {
    					    @Override
    					    public void onLoginSuccess(SFOnlineUser sfAccount, Object extraInfo) {

    				        	// Lua is notified only for the first user or a different channel
    				        	// user id; a repeat login by the same user sends nothing.
    				        	if (channelUser == null)
    				        	{
    				        		channelUser = sfAccount;
    				        		setUserInfo();
    				        	}
    				        	else
    				        	{
    				        		if (!TextUtils.equals(channelUser.getChannelUserId(), sfAccount.getChannelUserId()))
    				        		{
    				        			channelUser = sfAccount;
    				        			setUserInfo();
    				        		}
    				        			
    				        	}
    				        	
    				        	// Clearing the flag allows a later showLoginScene to log in again.
    				        	isLogin = false;
    				        }
    					
    					    @Override
    					    public void onLoginFailed(String error,Object extraInfo) {
    						// 登录失败后，CP需要在此处返回渠道接入时的初始化界面
    						
    						channelUser = null;
    						isLogin = false;
    						showLoginScene(null);
    						Log.e("loginInfo", "loginFailed!!!");
    					}
    					
    					    @Override
    					    public void onLogout(Object extraInfo) {
    						    channelUser = null;
    						    isLogin = false;
    						    
    						    showLoginScene(null);
    					}
    				});
    			        isInited = true;
   			} else if (status.equalsIgnoreCase("fail")) {
   				// CP需要聚合渠道失败后返回渠道接入时的初始化界面
   				
				channelUser = null;
				isLogin = false;
				showLoginScene(null);
				Log.e("loginInfo", "loginFailed!!!");
   			}
    		}
    	});			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  // Back and menu both open the exit flow and consume the event; other keys return false
		  // so they are handled elsewhere.
		  if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU) {
		           return false;
		    } else {
		           this.SDKExit();
		           return true;
		    } 
	}

	public void loginGame(Bundle params) {

	}

	public void showLoginScene(Bundle params) {

		// 登录回调中以null调用时沿用已保存的Lua回调
		if (params != null)
		{
			loginInfoHanderLuaFunction = params.getInt("luaCallbackFunction", 0);
		}
		if (isInited && isLogin == false)
		{
			// The flag is set even when a user is already held, so no login starts until a
			// callback clears it.
			isLogin = true;
			
			if (channelUser == null)
			{
				SFOnlineHelper.login(GameActivity.getGameActivity(), "Login");
			}
		}
	}

	public void showPayScene(Bundle params) {
		// 登出或登录失败后没有渠道用户，先回到登录
		if (channelUser == null)
		{
			showLoginScene(null);
			return;
		}
		// This local serverId comes from the pay bundle and shadows the field; playerId is the
		// field from loginServer.
		String serverId = params.getString("serverId");
		String amount = params.getString("amount");			 // String 支付面值(元)
		String payId = params.getString("payId");		     // String 商品点数
		// For example, server "s1", player "p9", channel user "u3" and pay id "6" give
		// "s1_p9_u3_6".
		final String cpOrderId = serverId + "_" + playerId + "_" + channelUser.getChannelUserId() + "_" + payId;
		int iamount = Integer.parseInt(amount);
		final String url = "http://test-paycheck.example/paycheck/confirm/QuanQuan";
		
		// The amount is in yuan and is multiplied by 100, so "6" becomes 600.
		SFOnlineHelper.pay(GameActivity.getGameActivity(), iamount * 100, "钻石", 1, cpOrderId, url, new SFOnlinePayResultListener() {
			@Override
			public void onSuccess(String payInfo) {
				Toast.makeText(GameActivity.getGameActivity(), payInfo, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onOderNo(String orderId) {
				
			}
			@Override
			public void onFailed(String error) {
				Toast.makeText(GameActivity.getGameActivity(), error, Toast.LENGTH_SHORT).show();
			}}
		);
	}

	@Override
	public void switchAccount(Bundle params) {
		super.switchAccount(params);
		// A logout fires the onLogout listener, which clears the user and starts the login again.
		SFOnlineHelper.logout(GameActivity.getGameActivity(), "logout");
	}

	@Override
	public void resume() {
		// Each lifecycle method forwards to the SDK before the parent class's handling.
		SFOnlineHelper.onResume(GameActivity.getGameActivity());
		super.resume();
	}

	@Override
	public void pause() {
		SFOnlineHelper.onPause(GameActivity.getGameActivity());
		super.pause();
	}

	@Override
	public void restart() {
		SFOnlineHelper.onRestart(GameActivity.getGameActivity());
		super.restart();
	}

	@Override
	public void stop() {
		SFOnlineHelper.onStop(GameActivity.getGameActivity());
		super.stop();
	}

	@Override
	public void destroy() {
		SFOnlineHelper.onDestroy(GameActivity.getGameActivity());
		super.destroy();	
	}
}
