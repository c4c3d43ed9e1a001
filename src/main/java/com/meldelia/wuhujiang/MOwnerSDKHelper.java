/*
 * Sends login, payment, role recording and account switching either to the OwnerSdkHelper
 * middleware or to channel callbacks supplied by the caller, choosing per call from getOpenState.
 * The constructor calls init, which registers a listener with the middleware. Login events from
 * that listener reach loginAction, which tags the returned open id and sends sdktype, token,
 * timestamp and that id to Lua through the parent SDKAbstract. The Lua function id used there is
 * the one stored by the last doLogin or setLoginInfoHanderLuaFunction, so it stays 0 until one of
 * them runs.
 */
package com.meldelia.wuhujiang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldelia.wuhujiang.platform.SDKAbstract;
import com.syvofen.middleware.OwnerSdkHelper;
import com.syvofen.sdk.OwnerSDK;
import com.syvofen.sdk.OwnerSDKEventsListener;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MOwnerSDKHelper {
	/**
	 * 调渠道SDK登录
	 */
	 public interface OwnerSdkLoginCallBack{
		/**
		 * Implemented by the caller; doLogin runs it only when getOpenState returns false, and the
		 * pay and switch callbacks below follow the same rule.
		 */
		public void callChannelSdkLogin();
	}
	 
	 /**
	  * 调渠道SDK支付
	  */
	 public interface OwnerSdkPayCallBack{
			public void callChannelSdkPay();
		}
	 
	 /**
	  * 调渠道SDK切换账号
	  */
	 public interface  OwnerSdkSwitchAccountCallBack{
			public void callChannelSdkSwitchAccount();
		}
	
	/**
	 * Static copy of the last getOpenState result. SDKInterface.getOwnSdkOpenState reads it
	 * without querying the middleware, so it stays false until some getOpenState call runs.
	 */
	public static boolean isOpen = false;// 是否开启
	private String mSdkType;//sdk类型
	private SDKAbstract mParentInstance;
	private Activity mActivityInstance;	
	/**
	 * Suffix that getLoginKeyId appends and that loginAction treats as marking an open id as
	 * already tagged.
	 */
	private final String ownSdkTag = "OWNSDK";
	private final String yaSdkTag="YASDK";
	private final String yaSdk2Tag="YASDK2";
	
	private int loginInfoHanderLuaFunction = 0;// lua登录回调函数ID
	
	/**
	 * Middle part of getLoginKeyId, filled by doRecord from the openid field; a key built earlier
	 * has an empty uid, e.g. com.a__OWNSDK.
	 */
	private String m_ChannelUid = "";// 用户登录渠道后获得的uid
	private String m_KeyId = "";
	private String m_OwnSdkOpenId ="";//原联运sdk打开id
	
	private OwnerSDKChannelInfo ownerSDKChannelInfo = null;
	
	
	public void setLoginInfoHanderLuaFunction(int mloginInfoHanderLuaFunction) {
		loginInfoHanderLuaFunction = mloginInfoHanderLuaFunction;
	}
	
	public void setChannelUid(String channelUid) {
		m_ChannelUid = channelUid;
	}
	
	
	/**
	 * init runs last so the listener sees every field assigned; info must be non-null because init
	 * reads its fields.
	 */
	public MOwnerSDKHelper(SDKAbstract parentInstance, Activity act,int nSdkType,OwnerSDKChannelInfo info) {
		mActivityInstance = act;	
		mSdkType = String.valueOf(nSdkType);	//sdk类型
		mParentInstance = parentInstance;
		ownerSDKChannelInfo = info;
		init();
	}
	/**
	 * 联运SDK登录
	 */
	public void doLogin(Bundle data,OwnerSdkLoginCallBack callBack) {

		//得到登录回调lua函数
		loginInfoHanderLuaFunction = data.getInt("luaCallbackFunction", 0);
		if(getOpenState()) {
			
			OwnerSdkHelper.showChangeUser();
			 
			
		}else{
			//调非原sdk的渠道sdk登录
			callBack.callChannelSdkLogin();
		}
	}
	/**
	 * 联运SDK支付
	 */
	public void doPay(Bundle data,OwnerSdkPayCallBack callBack) {
		if(getOpenState()){
				String serverId = data.getString("serverId");
				String roleName = data.getString("roleName");
				String amount_s = data.getString("amount");
				int amount = 10;
				// amount stays 10 when the field is missing or empty; a non-numeric string makes
				// parseInt throw NumberFormatException.
				if (!"".equals(amount_s) && amount_s != null) {
					amount = Integer.parseInt(amount_s);
				}
				// Example: payCode gold with SDK type 3 gives gold_3.
				String payCode = data.getString("payCode") + "_" + mSdkType;// 获得PayCode_sdktype
				OwnerSdkHelper.pay(serverId, roleName, amount,payCode);
				
				
		}else{
			//调非原sdk的渠道sdk支付
			callBack.callChannelSdkPay();

		}
	}
	/**
	 * 联运SDK记录角色信息
	 */
	public void doRecord(Bundle data) {
		// The uid is stored first so the key built below already contains this openid.
		setChannelUid(data.getString("openid"));// 获得渠道uid
		String serverId = data.getString("serverId");
		String roleId = data.getString("roleId");
		String roleName = data.getString("roleName");
		String roleLevel = data.getString("roleLevel");
		String keyId = getLoginKeyId();
		// Role data goes to the middleware's record call only when getOpenState is false, with
		// fixed "1" and "无" as the last two arguments.
		if(!getOpenState()) {
			OwnerSdkHelper.record(keyId, mSdkType, serverId, roleName, roleId,
					roleLevel, "1", "无");
			
			
		}
	}
	
	
	
	
	/**
	 * 联运SDK切换账号
	 */
	public void doSwitchAccount(OwnerSdkSwitchAccountCallBack callBack) {
		
		// When open nothing happens here; the channel switch callback runs only in the other
		// branch.
		if(getOpenState()){
		}else{
			//调非原sdk的渠道sdk切换账号
			callBack.callChannelSdkSwitchAccount();

		}
	}
	
	
	/**
	 * 登录标识，由包名+uid+联运sdk标识组成
	 * @return
	 */
	public String getLoginKeyId() {
		// Example: package com.a and uid 42 give com.a_42_OWNSDK.
		String keyId = mActivityInstance.getPackageName() + "_" + m_ChannelUid
				+"_"+ownSdkTag;
		return keyId;
	}
	
	
	/**
	 * 是否开启
	 * 
	 * @return
	 */
	public  boolean getOpenState() {
			// Asks the middleware on every call and caches the answer in the static field.
			isOpen = OwnerSdkHelper.isShowChangeUser();
			
			return isOpen;
		
	}
	
	/**
	 * 初始化
	 */
	public void init() {
		// 1、处理回调
		OwnerSdkHelper.init(mActivityInstance, ownerSDKChannelInfo.m_Appid, ownerSDKChannelInfo.m_Appkey,
				ownerSDKChannelInfo.m_Channel, new OwnerSDKEventsListener() {

				
					// Login events go to loginAction and pay events to payAction; any other action
					// code is ignored.
					@Override
					public void onEventDispatch(int actionCode, Intent data) {
						// 2、调用逻辑处理
						if (actionCode == OwnerSDK.LOGIN_ACTION_CODE) {
							//登录完成
							loginAction(data);
						} else if (actionCode == OwnerSDK.PAY_ACTION_CODE) {
							//支付成功
							payAction(data);
						}
					}
				});
	}
	
	
	/**
	 * loginAction登录返回
	 * 用于登录成功后的逻辑处理
	 * @param data
	 */
	public void loginAction(Intent data) {
		String token = data.getStringExtra("token");
		String timestamp = data.getStringExtra("timestamp");
		m_OwnSdkOpenId = data.getStringExtra("open_id");
		String [] m_OwnSdkOpenId_array=m_OwnSdkOpenId.split("_");
		String sdkTag=ownerSDKChannelInfo.m_isYASDK2?yaSdk2Tag:yaSdkTag;
		// Only the last underscore-separated segment is checked: 7_OWNSDK is kept, while 7 becomes
		// 7_YASDK, or 7_YASDK2 when m_isYASDK2 is set.
		if(!m_OwnSdkOpenId_array[m_OwnSdkOpenId_array.length-1].equals(ownSdkTag)) {
			m_OwnSdkOpenId +="_"+sdkTag;
		}
		HashMap<String, String> data_s = new HashMap<String, String>();
		data_s.put("sdktype", mSdkType);
		data_s.put("token", token);
		data_s.put("timestamp", timestamp);
		data_s.put("other", m_OwnSdkOpenId);
		// The cast requires the constructor's activity to be a Cocos2dxActivity, otherwise
		// ClassCastException is thrown here.
		mParentInstance.sendDataToLua((Cocos2dxActivity)mActivityInstance,loginInfoHanderLuaFunction, data_s);
	}
	
	
	/**
	 * 支付成功回调
	 * 
	 * @param data
	 */
	public void payAction(Intent data) {
	}
	
	/**
	 * Channel credentials handed to OwnerSdkHelper.init; m_isYASDK2 only picks the suffix
	 * loginAction adds.
	 */
	public static class  OwnerSDKChannelInfo{
		public String m_Appid="";
		public String m_Appkey="";
		public String m_Channel="";
		public boolean m_isYASDK2 = false;
		public OwnerSDKChannelInfo(String appid,String appkey,String channel,boolean isyasdk2){
			m_Appid = appid;
			m_Appkey = appkey;
			m_Channel = channel;
			m_isYASDK2 = isyasdk2;
		}
	}
}
