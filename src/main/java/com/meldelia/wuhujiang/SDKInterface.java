/*
 * Most methods forward to NUtil.handleMsg with their SDKMsgHandler code, an optional JSON string
 * and a Lua callback id, 0 meaning none, so the work happens later when the handler processes the
 * message and nothing is returned to Lua directly. The handler comes from the current
 * GameActivity; without one the call is dropped. getPlatformType, hasChannelCenter and
 * getOwnSdkOpenState instead answer at once from SDKGameManager or MOwnerSDKHelper.isOpen.
 * loginCallback and switchCallback keep the last ids Lua passed for login and switch-account
 * listening.
 */
package com.meldelia.wuhujiang;

import android.os.Handler;
import android.util.Log;

import com.meldelia.wuhujiang.message.SDKMsgHandler;
import com.meldelia.wuhujiang.platform.SDKGameManager;

/**
 * Static entry points called from Lua. Each one posts its SDKMsgHandler code as message.what to
 * the game activity's SDK handler.
 */
public class SDKInterface {
    private static final String tag = "SDKInterface";
    /** 登录回调函数 */
    public static int loginCallback = 0;
    /** 切换账号回调 */
    public static int switchCallback = 0;

    // 与lua交互的handle
    private static Handler getHandler() {
        // Looked up on every call, so messages follow whichever activity is current; no activity
        // yields a null handler, which handleMsg ignores.
        GameActivity activity = GameActivity.getGameActivity();
        if(null == activity) {
            return null;
        }
        return activity.getSDKHandler();
    }

    public static void callOwnSdk(String actionParam){
    	// Params are parsed as JSON; no Lua callback id is attached.
    	NUtil.handleMsg(SDKMsgHandler.OwnSDK_MsgHandle,actionParam, 0, getHandler());
	}
    
    static public int getPlatformType() {
       // Answered immediately from the SDK object held by SDKGameManager, not through the handler.
       return SDKGameManager.getSDK().getSDKType();
    }

    /**
     * 版本更新
     * 
     * @param callBackFunction
     */
    static public void upgradVersions(int callBackFunction) {
        // Only the callback id travels, so the Bundle holds just luaCallbackFunction.
        NUtil.handleMsg(SDKMsgHandler.Upgrad_Versions, null, callBackFunction, getHandler());
    }


    /**
     * 选择区服
     * 
     * @param msg
     *            json参数
     */
    static public void chooseServer(String msg) {
        Log.i(tag, "接收到调用SDKMsgHandler.CHOOSE_SERVER");
        // msg must be a JSON object string; if parsing fails the message is still posted without
        // data.
        NUtil.handleMsg(SDKMsgHandler.CHOOSE_SERVER, msg, 0, getHandler());
    }

    /**
     * 登录区服
     * 
     * @param msg
     *            json参数
     */
    static public void loginServer(String msg) {
        Log.i(tag, "接收到调用SDKMsgHandler.LOGIN_SERVER");
        NUtil.handleMsg(SDKMsgHandler.LOGIN_SERVER, msg, 0, getHandler());
    }
    
    /**
     * 反馈
     * 
     * @param msg
     *            json参数
     */
    static public void enterFanKuiCenter(String msg){
    	  Log.i(tag, "接收到调用SDKMsgHandler.SDK_FANKUI");
    	NUtil.handleMsg(SDKMsgHandler.SDK_FANKUI, msg, 0, getHandler());
    }
    
    /**
	 * 检查防沉迷状态
	 * 
	 * @param callBackFunction
	 */
	static public void checkAntiaddictedStatus(int callBackFunction) {
		// The status can reach Lua only through callBackFunction, since this method returns
		// nothing.
		NUtil.handleMsg(SDKMsgHandler.Anti_Addicted_Message, null, callBackFunction, getHandler());
	}
	
	 
    static public void setSDKParams(String params) {
    	Log.i(tag, String.format("接收到调用setSDKParams.SET_SDKPARAMS,prams:%s",params));
    	// The full parameter string is logged before being forwarded.
    	NUtil.handleMsg(SDKMsgHandler.SET_SDKPARAMS, params, 0, getHandler());
    }
    
    /**
     * 实名认证
     */
    static public void gotoRealName(){
    	// No data and no callback id, so the posted Message carries no Bundle.
    	NUtil.handleMsg(SDKMsgHandler.Real_Name_Status,null, 0, getHandler());
    }
    
    /**
     * 进入SDK账号中心
     */
    static public void gotoSDKAccountCenter(){
    	NUtil.handleMsg(SDKMsgHandler.OPEN_PLATFORM_ACCOUNT_CENTER,null, 0, getHandler());
    }
    
    
    /**
	 * 登录
	 * 
	 * @param callbackId
	 *            回调函数id
	 */
	static public void gotoSDKLogIn(int callbackId) {
		// Stored before posting; showChannelCenterSprite writes the same field, so whichever runs
		// later wins.
		loginCallback = callbackId;
		NUtil.handleMsg(SDKMsgHandler.OPEN_PLATFORM_LOGIN_PANEL, null, callbackId, getHandler());
	}
	
	/*
     * 切换账号
     */
    static public void switchAccount() {
        NUtil.handleMsg(SDKMsgHandler.Switch_Account, null, 0, getHandler());
    }
    
    // 设置切换账号监听,在切换账号后，会进行回调，lua收到回调后，进行切换账号处理
    static public void setSwitchAccountCallback(int callBackFunction) {
       switchCallback = callBackFunction;
       // The id is both kept in switchCallback and sent in the Bundle.
       NUtil.handleMsg(SDKMsgHandler.SET_SWITCH_CALL_BACK, null, callBackFunction, getHandler());
    }
    
    /**
     * 支付
     * 
     * @param params
     *            sdk自行定义参数
     * @param luaCallbackFunc
     *            lua回调id
     */
    static public void gotoSDKPay(String params, int luaCallbackFunc) {
        Log.i(tag, "接收到调用SDKMsgHandler.OPEN_SDK_PAY");
        // params are SDK-defined JSON whose values all reach the Bundle as strings.
        NUtil.handleMsg(SDKMsgHandler.OPEN_SDK_PAY, params, luaCallbackFunc, getHandler());
    }
    
    /**
	 * 是否包含渠道中心按钮
	 * 
	 * @return
	 */
	static public boolean hasChannelCenter() {
		// Answered immediately, like getPlatformType.
		return SDKGameManager.getSDK().hasChannelCenter();
	}
    
    /**
	 * 游戏通知SDK已经登录成功
	 */
	static public void notifyLoginGame(String params) {
		Log.i(tag, "接收到调用SDKMsgHandler.END_LOGIN_PART");
		// Forwarded with no callback id, so no reply goes back to Lua through this call.
		NUtil.handleMsg(SDKMsgHandler.END_LOGIN_PART, params, 0, getHandler());
	}
	
    /**
	 * 进入渠道SDK中心
	 */
	static public void enterChannelCenter(int callBackFunction) {
		NUtil.handleMsg(SDKMsgHandler.Enter_Channel_Center, null, callBackFunction, getHandler());
	}
  
    
    
    /**
	 * 创建角色
	 * 
	 * @param msg
	 *            创建角色信息
	 */
	static public void notifyRoleCreate(String msg) {
		Log.i(tag, "接收到调用SDKMsgHandler.Notify_Role_Create");
		NUtil.handleMsg(SDKMsgHandler.Notify_Role_Create, msg, 0, getHandler());
	}

	/**
	 * 等级提升
	 * 
	 * @param msg
	 *            等级升级信息
	 */
	static public void notifyRoleLevelUp(String msg) {
		Log.i(tag, "接收到调用SDKMsgHandler.Notify_Role_LevelUp");
		NUtil.handleMsg(SDKMsgHandler.Notify_Role_LevelUp, msg, 0, getHandler());
	}
    
    // 进入渠道SDK论坛网页
  	public static void enterChannelBBSUrl() {
  		NUtil.handleMsg(SDKMsgHandler.Enter_Channel_BBS_Url, null, 0,
  				getHandler());
  	}
    
  	// 进入渠道SDK主页
  	public static void enterChannelHomePage() {
  		NUtil.handleMsg(SDKMsgHandler.Enter_Channel_HomePage, null, 0,
  				getHandler());
  	}
  	
  	/**
	 * Google Play obb文件
	 */
	static public void googleObb(String params, int luaCallbackId) {
		// Like gotoSDKPay, this sends both JSON params and a callback id.
		NUtil.handleMsg(SDKMsgHandler.Enter_Channel_Obb, params, luaCallbackId, getHandler());
	}
    

	
	/**
	 * 进入渠道分享页面
	 */
	static public void enterChannelSharePage() {
		NUtil.handleMsg(SDKMsgHandler.Enter_Channel_SharePage, null, 0, getHandler());
	}
	
	/**
	 * Facebook分享
	 */
	static public void notifyFacebookShare() {
		NUtil.handleMsg(SDKMsgHandler.NotifyFacebookShare, null, 0, getHandler());
	}
	
	/**
	 * 拷贝到系统剪切板
	 */
	static public void setClipboardData(String params) {
		System.out.println("sdkInterface 调用 setClipboardData");
		// Logs to standard output instead of Log; the text to copy travels in params.
		NUtil.handleMsg(SDKMsgHandler.SET_CLIPBOARD_DATA, params, 0, getHandler());
	}
	

	/**
	 * 震动
	 */
	static public void notifyVibrate() {
		NUtil.handleMsg(SDKMsgHandler.Notify_Vibrate, null, 0, getHandler());
	}
	
	
	/**
	 * 游戏逻辑通知SDK
	 */
	static public void notifySdkByGameLogic(String msg) {
		NUtil.handleMsg(SDKMsgHandler.notifySdkByGameLogic, msg, 0, getHandler());
	}
	
	/**
	 * 保存用户信息路径
	 */
	public static void saveUserInfoPath(String params) {
		Log.i(tag, "接收到调用SDKMsgHandler.saveUserInfoPath");
		NUtil.handleMsg(SDKMsgHandler.Notify_Role_SaveUserInfo, params, 0, getHandler());
	}
	

	/**
	 * 进入国家
	 */
	public static void notifyEnterCountry(String params) {
		Log.i(tag, "接收到调用SDKMsgHandler.Enter_Country");
		NUtil.handleMsg(SDKMsgHandler.Enter_Country, params, 0, getHandler());
	}

    
    /**
   	 * 进入公会
   	 */
  	public static void notifyEnterClan(String params) {
  		Log.i(tag, "接收到调用SDKMsgHandler.Enter_Clan");
  		NUtil.handleMsg(SDKMsgHandler.Enter_Clan, params, 0, getHandler());
  	}
  	
  	/**
   	 * 押注战争
   	 */
  	public static void notifyBetWAR(String params) {
  		Log.i(tag, "接收到调用SDKMsgHandler.Bet_WAR");
  		NUtil.handleMsg(SDKMsgHandler.Bet_WAR, params, 0, getHandler());
  	}
  	
  	/**
   	 * 进入战争
   	 */
  	public static void notifyEnterWAR(String params) {
  		Log.i(tag, "接收到调用SDKMsgHandler.Enter_WAR");
  		NUtil.handleMsg(SDKMsgHandler.Enter_WAR, params, 0, getHandler());
  	}
  	
  	 /*
     * 是否开启
     */
    static public boolean getOwnSdkOpenState() { 
        // Returns the value cached by the last MOwnerSDKHelper.getOpenState call without querying
        // the middleware; before any such call it is false.
        return MOwnerSDKHelper.isOpen;
    }

    
    /**
	 * 显示渠道SDK悬浮按钮
	 * 
	 * @param callbackFunction
	 *            回调
	 */
	public static void showChannelCenterSprite(int callbackFunction) {
		System.out.println("static showChannelCenterSprite");
		// Overwrites loginCallback, the same field gotoSDKLogIn sets.
		loginCallback = callbackFunction;
		NUtil.handleMsg(SDKMsgHandler.Show_Channel_Center_Sprite, null,
				callbackFunction, getHandler());
	}
	

    public static void test(String s)
    {
        // Only prints its argument; no message is posted.
        System.out.println(s);
    }

    /**
     * 抽卡页面
     * @param params lua传递的参数
     */
    public static void enterChannelSharePage_Chouka(String params) {
       // Same message route as enterChannelSharePage, but with Lua's params forwarded as JSON.
       NUtil.handleMsg(SDKMsgHandler.Enter_Channel_SharePage_Chouka, params,
                0, getHandler());
    }

}
