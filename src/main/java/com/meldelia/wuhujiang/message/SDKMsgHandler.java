/*
 * Dispatches SDK requests by msg.what, mostly passing the message Bundle to the SDK object from
 * SDKGameManager.getSDK(). OwnSDK_MsgHandle with mtype "init" creates an MOwnerSDKHelper. Once it
 * exists, login, pay and switch-account go to it first, with a callback that makes the channel SDK
 * call; before that they go straight to the channel SDK. Every other code is a one-to-one forward
 * or a local device action.
 */
package com.meldelia.wuhujiang.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.ClipboardManager;

import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.MOwnerSDKHelper;
import com.meldelia.wuhujiang.platform.SDKGameManager;

public class SDKMsgHandler extends Handler {
	public static final int OPEN_PLATFORM_LOGIN_PANEL = 10; /* 打开登陆面板 */
	public static final int OPEN_SDK_PAY = 11; /* 打开支付 */
	public static final int END_LOGIN_PART = 12;
	public static final int Enter_Channel_Center = 13; /* 进入渠道的个人中心 */

	public static final int Upgrad_Versions = 15; 
	public static final int CHOOSE_SERVER = 16;

	public static final int Enter_Channel_HomePage = 18;
	public static final int Enter_Channel_BBS_Url = 19;
	public static final int Notify_Role_LevelUp = 20;
	public static final int Notify_Role_Create = 21;
	public static final int Switch_Account = 22;
	public static final int OPEN_PLATFORM_ACCOUNT_CENTER = 23;/* 打开渠道用户中心 */
	public static final int LOGIN_SERVER = 24; /* 开服登陆 */
	public static final int SDK_FANKUI = 26; /* 打开SDK的反馈 */
	public static final int Anti_Addicted_Message = 27; /* 构建防沉迷信息 */
	public static final int Real_Name_Status = 28;     /*获取实名化状态*/
	public static final int SET_SDKPARAMS = 29; /*用于传递游戏里面自定义的参数*/
	public static final int Enter_Channel_SharePage = 30; /*进入到渠道的分享页面*/
	public static final int Enter_Channel_SharePage_Chouka = 31; /*进入到渠道的分享页面抽卡*/
	public static final int Show_Channel_Center_Sprite = 32; /*显示渠道的icon图标*/
	public static final int SET_SWITCH_CALL_BACK = 33; /*设置切换的回调*/
	public static final int SET_CLIPBOARD_DATA = 34; /*向剪切板写数据*/
	public static final int Notify_Vibrate = 35; /*震动一下*/
	public static final int notifySdkByGameLogic = 36;
	public static final int Notify_Role_SaveUserInfo = 37;
	public static final int NotifyFacebookShare = 38;
	public static final int Enter_Channel_Obb = 39;
	public static final int Enter_Country = 40; 	/*进入好友国家*/
	public static final int Enter_Clan = 41; 	/*进入好友联盟*/
	public static final int Bet_WAR = 42; 	/*下注*/
	public static final int Enter_WAR = 43; 	/*进入战场信息*/
	public static final int OwnSDK_MsgHandle = 44; /*自有SDK消息处理*/
	
	
	
	/**
	 * Null until the first "init" request; each later "init" replaces it with a new helper.
	 */
	private MOwnerSDKHelper mOwnerSDKHelper;
	
	/**
	 * The "mtype" key must be present, because equals is called on its value.
	 */
	public void callOwnSdk(Bundle bundle){

		String mtype = bundle.getString("mtype");
		// Reads appid, appkey and channel as strings; isYASDK2 reads as false when absent.
		if(mtype.equals("init")){
			String APPID = bundle.getString("appid");
			String APPKEY = bundle.getString("appkey");
			String channel = bundle.getString("channel");
			boolean isYASDK2 = bundle.getBoolean("isYASDK2");
			MOwnerSDKHelper.OwnerSDKChannelInfo info = new MOwnerSDKHelper.OwnerSDKChannelInfo(APPID,APPKEY,channel,isYASDK2);
			mOwnerSDKHelper = new MOwnerSDKHelper(
					SDKGameManager.getSDK(),
					GameActivity.getGameActivity(),
					SDKGameManager.getSDK().getSDKType(),
					info
					);
		}else if(mtype.equals("record")){
			if(mOwnerSDKHelper!=null){
				mOwnerSDKHelper.doRecord(bundle);
			}
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		
		// Routes the request to callOwnSdk, which creates the helper or passes a record request to
		// it.
		case OwnSDK_MsgHandle:
			callOwnSdk(msg.getData());
			break;
			
		case OPEN_PLATFORM_LOGIN_PANEL:
			try {
				// Blocks this handler's thread for 100 ms before login is shown.
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if(mOwnerSDKHelper!=null){
				// The helper receives the bundle and the callback; showLoginScene runs only when
				// the helper calls callChannelSdkLogin.
				mOwnerSDKHelper.doLogin(msg.getData(),new MOwnerSDKHelper.OwnerSdkLoginCallBack() {
					
					@Override
					public void callChannelSdkLogin() {
						SDKGameManager.getSDK().showLoginScene(msg.getData());
					}
				});
			}else{
				SDKGameManager.getSDK().showLoginScene(msg.getData());
			}
			break;
		case OPEN_SDK_PAY:
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if(mOwnerSDKHelper!=null){
				// Same pattern as login: showPayScene runs only when the helper calls
				// callChannelSdkPay.
				mOwnerSDKHelper.doPay(msg.getData()	,new MOwnerSDKHelper.OwnerSdkPayCallBack() {
					
					@Override
					public void callChannelSdkPay() {
						SDKGameManager.getSDK().showPayScene(msg.getData());
					}
				});
			}else{
				SDKGameManager.getSDK().showPayScene(msg.getData());
			}
			break;
		case END_LOGIN_PART:
			SDKGameManager.getSDK().loginGame(msg.getData());
			break;
		case Enter_Channel_Center:
			SDKGameManager.getSDK().enterChannelCenter(msg.getData());
			break;
		case Upgrad_Versions:
			SDKGameManager.getSDK().upgradVersions(msg.getData());
			break;
		case CHOOSE_SERVER:
			SDKGameManager.getSDK().chooseServer(msg.getData());
			break;
		case Enter_Channel_HomePage:
			SDKGameManager.getSDK().enterChannelHomePage();
			break;
		case Enter_Channel_BBS_Url:
			SDKGameManager.getSDK().enterChannelBBSUrl();
			break;
		case Notify_Role_LevelUp:
			// The level arrives as a string; a non-numeric value makes parseInt throw
			// NumberFormatException on this thread.
			int level = Integer.parseInt(msg.getData().getString("level"));
			SDKGameManager.getSDK().onRoleLevelUp(level);
			break;

		case Notify_Role_Create:
			SDKGameManager.getSDK().onRoleCreate(msg.getData());
			break;
		case Switch_Account:

			if(mOwnerSDKHelper!=null){
				// Unlike login and pay, doSwitchAccount gets no bundle; the callback passes the
				// message data to the channel SDK.
				mOwnerSDKHelper.doSwitchAccount(new MOwnerSDKHelper.OwnerSdkSwitchAccountCallBack() {
					
					@Override
					public void callChannelSdkSwitchAccount() {
						SDKGameManager.getSDK().switchAccount(msg.getData());
				
					}
				});
			}else{
				SDKGameManager.getSDK().switchAccount(msg.getData());		
			}
			break;
		case Enter_Channel_Obb:
			SDKGameManager.getSDK().googleObb(msg.getData());
			break;
		case OPEN_PLATFORM_ACCOUNT_CENTER:
			SDKGameManager.getSDK().enterChannelAccountCenter();
			break;
		case LOGIN_SERVER:
			SDKGameManager.getSDK().loginServer(msg.getData());
			break;
		case SDK_FANKUI:
			SDKGameManager.getSDK().enterSdkFanKui(msg.getData());
			break;
		case Anti_Addicted_Message:
			SDKGameManager.getSDK().checkAntiAddictedStatus(msg.getData());
			break;
		case Real_Name_Status:
			SDKGameManager.getSDK().gotoRealNameScene();
			break;
		case SET_SDKPARAMS:
			SDKGameManager.getSDK().setSDKParams(msg.getData());
			break;
		case Enter_Channel_SharePage:
			SDKGameManager.getSDK().enterChannelSharePage();
			break;
		case Enter_Channel_SharePage_Chouka:
			System.out.println("走到了这里");
			SDKGameManager.getSDK().enterChannelSharePage_Chouka(msg.getData());
			break;
		case Show_Channel_Center_Sprite:
			System.out.println("msg.what : Show_Channel_Center_Sprite");
			SDKGameManager.getSDK().showChannelCenterSprite(msg.getData());
			break;
		case SET_SWITCH_CALL_BACK:
			System.out.println("msg.what : SET_SWITCH_CALL_BACK");
			SDKGameManager.getSDK().setSwitchCallback(msg.getData());
			break;
		case SET_CLIPBOARD_DATA:
			String edit = msg.getData().getString("clipData");
			System.out.println("setClipboardData********"+edit);
			// Puts the "clipData" string on the clipboard as plain text.
			ClipboardManager cm = (ClipboardManager) GameActivity.getGameActivity().getSystemService(GameActivity.getGameActivity().CLIPBOARD_SERVICE);
			cm.setText(edit);
			break;
		case Notify_Vibrate:
			// 始终 震动100毫秒
			Vibrator vibrator = (Vibrator)GameActivity.getGameActivity().getSystemService(GameActivity.getGameActivity().VIBRATOR_SERVICE);
			vibrator.vibrate(100);
			break;
		case notifySdkByGameLogic:
			SDKGameManager.getSDK().notifySdkByGameLogic(msg.getData());
			break;
		case Notify_Role_SaveUserInfo:
			SDKGameManager.getSDK().saveUserInfoPath(msg.getData());
			break;
		case NotifyFacebookShare:
			SDKGameManager.getSDK().notifyFacebookShare();
			break;
		case Enter_Country:
			SDKGameManager.getSDK().notifyEnterCountry(msg.getData());
			break;
		case Enter_Clan:
			SDKGameManager.getSDK().notifyEnterClan(msg.getData());
			break;
		case Bet_WAR:
			SDKGameManager.getSDK().notifyBetWAR(msg.getData());
			break;
		case Enter_WAR:
			SDKGameManager.getSDK().notifyEnterWAR(msg.getData());
			break;
		// Unknown codes are ignored.
		default:
			break;
		}
	}

}
