/*
 * Builds the game's exit confirmation dialogs as preconfigured AlertDialog builders. Each factory
 * returns the builder without showing it, so callers must call show(), as the QiTian branches do
 * when they chain one dialog into another. createNoDisMissDialog and createDisMissDialog pick the
 * title, message and button text from the active SDK type. Their confirm button then depends on
 * the type: the two QiTian types open a second SDK exit prompt, Chongchong_baofeng runs
 * closeCallBack first, and the rest tear down GameActivity.myGameScene. The two SDK exit prompts
 * share strings and buttons. They differ only in the arg1 flag their back-key handler posts with
 * CLOSE_APP to GameActivity's DeviceHandler.
 */
package com.meldelia.wuhujiang.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.R;
import com.meldelia.wuhujiang.SDKInterface;
import com.meldelia.wuhujiang.message.DeviceHandler;
import com.meldelia.wuhujiang.platform.PlatformType;
import com.meldelia.wuhujiang.platform.SDKGameManager;

/**
 * Extends AlertDialog.Builder so the static factories can return a typed builder; it declares no
 * fields of its own.
 */
public class CloseDialog extends AlertDialog.Builder  {
	public CloseDialog(Context context) {
		super(context);
	}

	/**
	 * Builds a non-cancelable exit prompt whose cancel button sends the player back to SDK login;
	 * both buttons still dismiss the dialog after their handler runs, which is the default for
	 * AlertDialog buttons.
	 */
	public static CloseDialog createNoDisMissDialog(Context context){
		// The listener always returns false, so it consumes no key; with setCancelable(false)
		// below, a back press leaves the dialog open.
		OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		        }
		        return false;
		    }
		};
		// Simplified Chinese defaults. Each if below is independent and overwrites all four
		// strings when the SDK type matches, so a type that matches none keeps these values. For
		// example, EFUN_TAIWEN swaps in Thai text, while baofeng_legame keeps the same wording in
		// traditional characters.
		String titleString = "确定退出";
		String msgString = "战火四起，三方割据\n勇士，你就这样狠心的退出?";
		String yesString = "确定";
		String noString = "取消";
		if (SDKGameManager.getSDK().getSDKType() == PlatformType.EFUN_TAIWEN) {
			titleString = "ออกจากระบบ";
			msgString = "ยอดบุรุษ กำเนิดสามก๊ก\nผู้กล้า เจ้าแน่ใจหรือว่าจะออกจริงๆ?";
			yesString = "ยืนยัน";
			noString = "ยกเลิก";
		}
		if (SDKGameManager.getSDK().getSDKType() == PlatformType.XinMaTai_YinNi) {
			titleString = "Keluar";
			msgString = "Perang semakin menjadi-jadi \n Jendral, yakin pergi begitu saja?";
			yesString = "Yakin";
			noString = "Batal";
		}
		if (SDKGameManager.getSDK().getSDKType() == PlatformType.YueNan) {
			titleString = "Thoát game";
			msgString = "Chiến hỏa tứ khởi, tam phương \ncắt cứ dũng sỹ, thoát?";
			yesString = "OK";
			noString = "Thôi";
		}
		
		if (SDKGameManager.getSDK().getSDKType() == PlatformType.XinMaTai_Korea) {
			titleString = "게임 종료";
			msgString = "주공님!! \n게임을 종료하시겠습니까?";
			yesString = "확인";
			noString = "취소";
		}
		
		if (SDKGameManager.getSDK().getSDKType() == PlatformType.baofeng_legame) {
			titleString = "確定退出";
			msgString = "戰火四起，三方割據\n勇士，你就這樣狠心的退出?";
			yesString = "確定";
			noString = "取消";
		}
		
		// Each builder setter returns the builder, which is what makes the chain work; the object
		// is handed back unshown.
		CloseDialog confirmCloseDialog = new CloseDialog(context);
		confirmCloseDialog.
			setTitle(titleString).
			setMessage(msgString).
			setOnKeyListener(keyListener).
			setCancelable(false).
			setPositiveButton(yesString, new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.i("Dialog", "DialogLog--------------------------------createNoDisMissDialog...SDKGameManager.getSDK().getSDKType() = "+SDKGameManager.getSDK().getSDKType());
					// QiTianAndroid and QiTian_baofeng get a second, SDK-specific prompt instead of
					// closing at once.
					switch (SDKGameManager.getSDK().getSDKType()) {
					case PlatformType.QiTianAndroid:
					case PlatformType.QiTian_baofeng:
						Log.i("Dialog", "DialogLog--------------------------------PlatformType.QiTianAndroidAndroid");
						// Uses the AtLogIn variant, whose back key posts CLOSEDIALOGWITHKEYEVENT.
						// The new dialog is built on GameActivity.getGameActivity() rather than on
						// this factory's context argument.
						createSDKExitDialogAtLogIn(GameActivity.getGameActivity()).show();
						break;
					case PlatformType.Chongchong_baofeng:
						// No break: Chongchong_baofeng runs closeCallBack and then falls into default
						// to tear down the game scene as well.
						SDKGameManager.getSDK().closeCallBack();
					default:
						// Every type except the two QiTian constants ends here.
						GameActivity.myGameScene.deallocInstance();
						break;
					}
				}
			}).
			setNegativeButton(noString,new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				
				 // Cancel reopens the SDK login flow with the shared SDKInterface.loginCallback
				 // instead of only closing the dialog.
				 SDKInterface.gotoSDKLogIn(SDKInterface.loginCallback);
				}
			});
			
		return confirmCloseDialog;
	}

	/**
	 * Exit prompt with a caller-supplied title and message and a single confirm button labelled
	 * from R.string.Sure. It is non-cancelable and has no negative button, so confirm is the only
	 * way to close it from the dialog itself.
	 */
	public static CloseDialog createExitDialog(Context context,String title,String msg){
		OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		        }
		        return false;
		    }
		};
		CloseDialog confirmCloseDialog = new CloseDialog(context);
		confirmCloseDialog.
			setTitle(title).
			setMessage(msg).
			setOnKeyListener(keyListener).
			setCancelable(false).
			setPositiveButton(context.getText(R.string.Sure), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					Log.i("Dialog", "DialogLog--------------------------------createExitDialog");
					// Same routing as createNoDisMissDialog, except that Chongchong_baofeng has no
					// case here. It goes straight to deallocInstance without closeCallBack.
					switch (SDKGameManager.getSDK().getSDKType()) {
					case PlatformType.QiTianAndroid:
					case PlatformType.QiTian_baofeng:
						createSDKExitDialogAtLogIn(GameActivity.getGameActivity()).show();
						break;
					default:
						GameActivity.myGameScene.deallocInstance();
						break;
					}
				}
			});

		return confirmCloseDialog;
	}

	/**
	 * Cancelable variant: it sets no key listener and never calls setCancelable(false), so the
	 * back key dismisses it and the cancel button only closes it.
	 */
	public static CloseDialog createDisMissDialog(Context context){
		
		// Same per-SDK string selection as createNoDisMissDialog; a new type has to be added to
		// both copies to keep the two dialogs matching.
		String titleString = "确定退出";
		String msgString = "战火四起，三方割据\n勇士，你就这样狠心的退出?";
		String yesString = "确定";
		String noString = "取消";
		if (SDKGameManager.getSDK().getSDKType() == PlatformType.EFUN_TAIWEN) {
			titleString = "ออกจากระบบ";
			msgString = "ยอดบุรุษ กำเนิดสามก๊ก\nผู้กล้า เจ้าแน่ใจหรือว่าจะออกจริงๆ?";
			yesString = "ยืนยัน";
			noString = "ยกเลิก";
		}
		if (SDKGameManager.getSDK().getSDKType() == PlatformType.XinMaTai_YinNi) {
			titleString = "Keluar";
			msgString = "Perang semakin menjadi-jadi \n Jendral, yakin pergi begitu saja?";
			yesString = "Yakin";
			noString = "Batal";
		}
		if (SDKGameManager.getSDK().getSDKType() == PlatformType.YueNan) {
			titleString = "Thoát game";
			msgString = "Chiến hỏa tứ khởi, tam phương \ncắt cứ dũng sỹ, thoát?";
			yesString = "OK";
			noString = "Thôi";
		}
		
		if (SDKGameManager.getSDK().getSDKType() == PlatformType.XinMaTai_Korea) {
			titleString = "게임 종료";
			msgString = "주공님!! \n게임을 종료하시겠습니까?";
			yesString = "확인";
			noString = "취소";
		}
		
		if (SDKGameManager.getSDK().getSDKType() == PlatformType.baofeng_legame) {
			titleString = "確定退出";
			msgString = "戰火四起，三方割據\n勇士，你就這樣狠心的退出?";
			yesString = "確定";
			noString = "取消";
		}
		
		CloseDialog confirmCloseDialog = new CloseDialog(context);
		confirmCloseDialog.
			setTitle(titleString).
			setMessage(msgString).
			setPositiveButton(yesString, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					Log.i("Dialog", "DialogLog--------------------------------createDisMissDialog");
					switch (SDKGameManager.getSDK().getSDKType()) {
					case PlatformType.QiTianAndroid:
					case PlatformType.QiTian_baofeng:
						// Chains to createSDKExitDialog, whose back key posts
						// CLOSEDIALOGWITHOUTKEYEVENT rather than the AtLogIn flag.
						createSDKExitDialog(GameActivity.getGameActivity()).show();
						break;
					case PlatformType.Chongchong_baofeng:
						SDKGameManager.getSDK().closeCallBack();
					default:
						GameActivity.myGameScene.deallocInstance();
						break;
					}
				}
			}).
			setNegativeButton(noString,new OnClickListener() {
				
				// The handler does nothing; the click still dismisses the dialog through the
				// default button behaviour.
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
		return confirmCloseDialog;

	}

	/*
	 * SDK退出，从游戏内部退出对话框
	 */
	public static CloseDialog createSDKExitDialog(Context context){
		// Consumes only the first back press. With a repeat count of zero it posts CLOSE_APP and
		// returns true. Repeats, other keys, or a missing activity or handler return false, and
		// the non-cancelable dialog then stays open.
		OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		        	GameActivity ga = GameActivity.getGameActivity();
		        	// Null-guarded so that a back press arriving when no activity or handler is
		        	// available returns false instead of throwing.
		        	DeviceHandler deviceMessageHandler = (ga != null) ? ga.getHandler() : null;
		        	if ((ga == null) || (deviceMessageHandler == null)) {
		        		return false;
		        	}
		        	Message msg = new Message();
		        	msg.what = DeviceHandler.CLOSE_APP;
		        	// This is the only difference from createSDKExitDialogAtLogIn's key handling,
		        	// which sends CLOSEDIALOGWITHKEYEVENT. Keep the two values distinct.
		        	msg.arg1 = DeviceHandler.CLOSEDIALOGWITHOUTKEYEVENT;
		        	// sendMessage only queues the message for the handler's looper. The dialog
		        	// itself is not dismissed here.
		        	deviceMessageHandler.sendMessage(msg);
		        }
		        else {
		        	return false;
		        }
				return true;
		    }
		};
		CloseDialog confirmCloseDialog = new CloseDialog(context);
		confirmCloseDialog.
			setTitle(context.getText(R.string.GoToSDKExitTitle)).
			setMessage(context.getText(R.string.GOTOSDKExitMsg)).
			setOnKeyListener(keyListener).
			setCancelable(false).
			setPositiveButton(context.getText(R.string.YES), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					Log.i("Dialog", "DialogLog--------------------------------createSDKExitDialog");
					switch (SDKGameManager.getSDK().getSDKType()) {
					case PlatformType.QiTianAndroid:
					case PlatformType.QiTian_baofeng:
						// Opens a fixed web page through an ACTION_VIEW intent started from
						// SDKGameManager.getActivity(). The game scene is deallocated only after
						// that launch call.
						Intent intent = new Intent();        
						intent.setAction("android.intent.action.VIEW");    
						Uri content_url = Uri.parse("http://bbs.44755.com");   
						intent.setData(content_url);  
						SDKGameManager.getActivity().startActivity(intent); 
						GameActivity.myGameScene.deallocInstance();
						break;
					default:
						break;
					}
				}
			}).
			setNegativeButton(context.getText(R.string.NO),new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Declining still quits: the negative button deallocates the scene for every
					// SDK type.
					GameActivity.myGameScene.deallocInstance();
				}
			});

		return confirmCloseDialog;
	}
	
	/*
	 * SDK退出，登录时的退出对话框
	 */
	public static CloseDialog createSDKExitDialogAtLogIn(Context context){
		// Same logic as createSDKExitDialog's listener, except that arg1 is
		// CLOSEDIALOGWITHKEYEVENT, so the CLOSE_APP message from this path carries a different
		// flag.
		OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		        	GameActivity ga = GameActivity.getGameActivity();
		        	DeviceHandler deviceMessageHandler = (ga != null) ? ga.getHandler() : null;
		        	if ((ga == null) || (deviceMessageHandler == null)) {
		        		return false;
		        	}
		        	Message msg = new Message();
		        	msg.what = DeviceHandler.CLOSE_APP;
		        	msg.arg1 = DeviceHandler.CLOSEDIALOGWITHKEYEVENT;
		        	deviceMessageHandler.sendMessage(msg);
		        }
		        else {
		        	return false;
		        }
				return true;
		    }
		};
		// Same title, message, buttons and cancelability as createSDKExitDialog; only the back-key
		// flag differs.
		CloseDialog confirmCloseDialog = new CloseDialog(context);
		confirmCloseDialog.
			setTitle(context.getText(R.string.GoToSDKExitTitle)).
			setMessage(context.getText(R.string.GOTOSDKExitMsg)).
			setOnKeyListener(keyListener).
			setCancelable(false).
			setPositiveButton(context.getText(R.string.YES), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					Log.i("Dialog", "DialogLog--------------------------------createSDKExitDialogAtLogIn");
					// Same QiTian-only confirm action as createSDKExitDialog: open the page, then
					// deallocate the scene.
					switch (SDKGameManager.getSDK().getSDKType()) {
					case PlatformType.QiTianAndroid:
					case PlatformType.QiTian_baofeng:
						Intent intent = new Intent();        
						intent.setAction("android.intent.action.VIEW");    
						Uri content_url = Uri.parse("http://bbs.44755.com");   
						intent.setData(content_url);  
						SDKGameManager.getActivity().startActivity(intent); 
						GameActivity.myGameScene.deallocInstance();
						break;
					default:
						break;
					}
				}
			}).
			setNegativeButton(context.getText(R.string.NO),new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// As in createSDKExitDialog, choosing NO also ends the game scene.
					GameActivity.myGameScene.deallocInstance();
				}
			});

		return confirmCloseDialog;
	}
}
