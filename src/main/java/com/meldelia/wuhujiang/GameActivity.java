/*
 * Main Cocos2d-x activity; the native "game" library is loaded when the class initializes.
 * onCreate registers the activity in the static myGameScene, creates the error, device and SDK
 * handlers, passes itself to SDKGameManager, caches the TelephonyManager and cancels scheduled
 * notifications. Most lifecycle callbacks forward to SDKGameManager.getSDK(). onActivityResult
 * turns a picked gallery image into a PNG of at most 640x640 under playerHead/, then reports it to
 * the GL surface view or cancels the head upload. The back and menu keys end in a CLOSE_APP
 * message to DeviceHandler.
 */
package com.meldelia.wuhujiang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.meldelia.wuhujiang.message.DeviceHandler;
import com.meldelia.wuhujiang.message.ErrorMsgHandler;
import com.meldelia.wuhujiang.message.SDKHelper;
import com.meldelia.wuhujiang.message.SDKMsgHandler;
import com.meldelia.wuhujiang.notification.NotifyReceiver;
import com.meldelia.wuhujiang.platform.PlatformType;
import com.meldelia.wuhujiang.platform.SDKGameManager;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends Cocos2dxActivity{
	/**
	 * 用于存储GameActivity实例
	 */
	public static GameActivity myGameScene;

	/**
	 * 错误消息管理者
	 */
	private ErrorMsgHandler errorHandler;

	/**
	 * 请求的操作管理者
	 */
	private DeviceHandler handler;
	
	/**
	 * Static so DeviceInterface.getImei can reach it without an instance.
	 */
	public static TelephonyManager telephonyManager;
	
	/**
	 * SDK消息管理者
	 */
	private SDKMsgHandler sdkHandler;
	
	
	private boolean isNeedPush = true;
    private boolean isNeedFreeCardPush = false;
	
	private int playerId = 0;
	
	/**
	 * Holds serverId and playerId for the image picker. It must be set through setUserData before
	 * an image result arrives, because onActivityResult reads it outside its try block.
	 */
	private Bundle userData = null;
	
	static 
	{
		// Runs once at class initialization, before any native method of the game layer can be
		// called.
		System.loadLibrary("game");
		System.out.println("end load library===========");
	} 
	
	// 清空所有推送
	private void cancleAllAlarms() {
		// A PendingIntent matches an earlier one only when request code and intent match. So these
		// five codes, 0 to 4, with the NotifyReceiver intent must be the ones used when the alarms
		// were set. Notification ids 0 to 4 are cleared alongside.
		Intent intent1 = new Intent(this, NotifyReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent1, 0);
		PendingIntent sender2 = PendingIntent.getBroadcast(this, 2, intent1, 0);
		PendingIntent sender3 = PendingIntent.getBroadcast(this, 3, intent1, 0);
		PendingIntent sender4 = PendingIntent.getBroadcast(this, 1, intent1, 0);
		PendingIntent senderFreeCard = PendingIntent.getBroadcast(this, 4, intent1, 0);

		// 获取闹钟管理的实例
		AlarmManager am1 = (AlarmManager) getSystemService(ALARM_SERVICE);
		am1.cancel(sender);
		am1.cancel(sender2);
		am1.cancel(sender3);
		am1.cancel(sender4);
		am1.cancel(senderFreeCard);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
        notificationManager.cancel(2);
        notificationManager.cancel(3);
        notificationManager.cancel(1);
        notificationManager.cancel(4);
	}	

	
	
	
	/**
	 * 取得GameActivity的实例
	 */
	public static GameActivity getGameActivity() {
		if (myGameScene == null) {
			return null;
		}

		return myGameScene;
	}
	
	
	public void deallocInstance() {
		// && binds tighter than ||, so destroy runs when the type is none of the first three, or
		// is U8_baofeng.
		if (SDKGameManager.getSDK().getSDKType() != PlatformType.Linyouhudong_youxigongchang
				&& SDKGameManager.getSDK().getSDKType() != PlatformType.baofeng_linyouhudong
				&& SDKGameManager.getSDK().getSDKType() != PlatformType.MoFeng_baofeng
				|| SDKGameManager.getSDK().getSDKType() == PlatformType.U8_baofeng) {
			SDKGameManager.getSDK().destroy();
		}
		
		if(myGameScene != null){
			// onDestroy also calls destroy for its five listed types before super.onDestroy.
			myGameScene.onDestroy();
			myGameScene = null;
		}else{
			System.out.println("myGameScene      null");
		}
		handler.deallocMyHandler();
		handler = null;
		
		// Ends the whole process, so nothing runs after this call.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * 取得错误信息提示管理者
	 */
	public ErrorMsgHandler getErrorMsgHandler() {
		return errorHandler;
	}
	
	/**
	 * 取得操作处理管理者
	 */
	public DeviceHandler getHandler() {
		return handler;
	}
	
	public int getPlayerId(){
		return playerId;
	}
	
	// 取得SDK处理类
	public SDKMsgHandler getSDKHandler() {
		return sdkHandler;
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKGameManager.getSDK().onActivityResult(requestCode,
				resultCode, data);
		// Only OPEN_LOCALPIC with RESULT_OK and data is treated as a picked image. Any other
		// result, including unrelated request codes, cancels the head upload.
		if(requestCode == DeviceHandler.OPEN_LOCALPIC
				 && resultCode == Activity.RESULT_OK
				  && data != null){
			Uri selectedImage = data.getData();
			if(selectedImage == null){
				System.out.println("=============== Error: selectedImage");
				Toast.makeText(this, getText(R.string.imageisnotrightformedtips).toString(), Toast.LENGTH_SHORT).show();
				return;
			}
			 String[] filePathColumns={MediaStore.Images.Media.DATA};
			 Cursor c  = this.getContentResolver().query(selectedImage,filePathColumns,null,null,null);
             if(c == null){
            	 System.out.println("=============== Error: cursor");
            	 Toast.makeText(this, getText(R.string.imageisnotrightformedtips).toString(), Toast.LENGTH_SHORT).show();
            	 return;
             }
             // moveToFirst is false for an empty result and getColumnIndex is -1 for an absent
             // column; either case gives a null path and the error toast.
             boolean hasRow = c.moveToFirst();
           int columnIndex=c.getColumnIndex(filePathColumns[0]);
           String picPath = hasRow && columnIndex >= 0 ? c.getString(columnIndex) : null;
           c.close();
           System.out.println("picture Path = "+picPath);
           if(picPath == null){
        	   Toast.makeText(this, getText(R.string.imageisnotrightformedtips).toString(), Toast.LENGTH_SHORT).show();
        	   return;
           }
           String surfix = picPath.substring(picPath.lastIndexOf(".") + 1);
           System.out.println("surfix = "+surfix);
    		
           // decodeFile returns null for a missing or undecodable file, which is reported with the
           // same toast after a short sleep.
           Bitmap bmp = BitmapFactory.decodeFile(picPath);
           System.out.println("decodeFile Done");
           if(bmp==null){
        	   try {
			   		Thread.sleep(100);
			   		System.out.println("image is not in right form");
		   		} catch (InterruptedException e) {
		   			e.printStackTrace();
		   		}
        	   Toast.makeText(this, getText(R.string.imageisnotrightformedtips).toString(), Toast.LENGTH_SHORT).show();
        	   return;
           }
           int bmpWidth = bmp.getWidth();
           int bmpHeight = bmp.getHeight();
            // 设置想要的大小
            int newWidth = 640;
            int newHeight = 640;
            Bitmap compressimage = bmp;
            // Scaling happens only when a side exceeds 640. X scales by 640/width and Y by
            // 640/height, so the result is always 640x640. For 1280x960: sx 0.5, sy about 0.667.
            // For 800x300, the height is stretched by about 2.133.
            if(bmpWidth>newWidth||bmpHeight>newHeight){
            	float scaleWidth = ((float) newWidth)/bmpHeight;
                float scaleHeight = ((float) newHeight)/bmpWidth;
                Matrix matrix = new Matrix();
                matrix.setScale(scaleHeight, scaleWidth);
                
                //			压缩
                compressimage = Bitmap.createBitmap(bmp,0,0,bmpWidth,bmpHeight,matrix,true);
                
            }
            
    		File mDir = GameActivity.getGameActivity().getExternalCacheDir();
    		File mHeadPath = new File(mDir.getAbsolutePath()+"/playerHead/");
    		// Creates only the last directory level and does nothing when it already exists.
    		mHeadPath.mkdir();
    		
    		// The file is named from the playerId given to pickLocalPic, so each player overwrites a
    		// single file.
    		String imagePath = mHeadPath.getAbsolutePath()+"/"+"head"+userData.getInt("playerId")+".png";
    		System.out.println("cachePath = "+imagePath);	           
           File imageFile = new File(imagePath);
           try {
        	        imageFile.createNewFile();
        	        FileOutputStream fos = new FileOutputStream(imageFile);
            		// For PNG the quality argument is ignored since the format is lossless. A
            		// false return cancels the upload instead of reporting a path.
            		if(compressimage.compress(Bitmap.CompressFormat.PNG, 100, fos)){
            			fos.flush();
                		fos.close();
            			int sid = userData.getInt("serverId");
            			int pid = userData.getInt("playerId");
            			
            			System.out.println("???? select image  sid="+sid+" pid="+pid);
            			
            			Cocos2dxGLSurfaceView.getCocos2dxGLSurfaceView().updateHead(imagePath,sid,pid);
            		}else{
            			System.out.println("can't compress bmp");
            			Cocos2dxGLSurfaceView.getCocos2dxGLSurfaceView().cancelUploadHead();
            		}
           } catch (Exception e) {
           			e.printStackTrace();
           			Cocos2dxGLSurfaceView.getCocos2dxGLSurfaceView().cancelUploadHead();
           } finally { 
        	   	// When no scaling happened, compressimage and bmp are the same bitmap, so the
        	   	// second check prevents recycling it twice.
        	   	if(compressimage!=null)
        	   	{
        	   	compressimage.recycle();
        	   	}
        	    if (compressimage != bmp) {
                    if (bmp != null)
                    	bmp.recycle();
                }
        	    
        	}
		}else{
			// Every other result, including unrelated request codes, cancels the head upload
			// through SDKHelper.runAfterResume rather than directly.
			SDKHelper.runAfterResume(new Runnable(){
				@Override	
				public void run(){
					 Cocos2dxGLSurfaceView.getCocos2dxGLSurfaceView().cancelUploadHead();
		        }
			}
		);
	}}
	
	// 请求退出游戏
	public void onAskToExitGame() {
		GameActivity activity = GameActivity.getGameActivity();
		DeviceHandler handler = activity.getHandler();
		if (activity != null && handler != null) {
			Message msg = new Message();
			// arg1 CLOSEDIALOGWITHKEYEVENT marks this exit request as not coming from onKeyDown.
			msg.what = DeviceHandler.CLOSE_APP;
			msg.arg1 = DeviceHandler.CLOSEDIALOGWITHKEYEVENT;
			handler.sendMessage(msg);
		}
	}	
	
	@Override
	public void onBackPressed() {
		// The default back handling runs before the SDK is told.
		super.onBackPressed();
		SDKGameManager.getSDK().onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKGameManager.getSDK().onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("=========================================onCreate!!!!!!!!!!!!!!");
		
		// Registered before the handlers are built, so static lookups through getGameActivity
		// succeed during the rest of setup.
		myGameScene = this;
		errorHandler = new ErrorMsgHandler();
		handler = new DeviceHandler(this);
		//创建SDK消息监听器
		sdkHandler = new SDKMsgHandler();
		
		//向SDK管理者设置当前Activity
	    SDKGameManager.setActivity(this);
		
		telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		System.out.println(getText(R.string.app_name).toString());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Runs on every creation, so alarms and notifications scheduled earlier are cleared each
		// time the activity starts.
		cancleAllAlarms();
	}
	
	@Override
	public void onDestroy() {
		// Only these five SDK types are destroyed here; deallocInstance decides the other cases
		// itself.
		if(SDKGameManager.getSDK().getSDKType() == PlatformType.Linyouhudong_youxigongchang ||
				SDKGameManager.getSDK().getSDKType() == PlatformType.baofeng_linyouhudong ||
				SDKGameManager.getSDK().getSDKType() == PlatformType.MoFeng_baofeng ||
				SDKGameManager.getSDK().getSDKType() == PlatformType.CGamex_baofeng ||
				SDKGameManager.getSDK().getSDKType() == PlatformType.U8_baofeng){
			SDKGameManager.getSDK().destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){		
	  switch(keyCode){
	    case KeyEvent.KEYCODE_MENU:
	    case KeyEvent.KEYCODE_BACK:
	      // The Cocos renderer sees the key first, then the SDK. CLOSE_APP with
	      // CLOSEDIALOGWITHOUTKEYEVENT is sent only when the SDK does not consume the key;
	      // onAskToExitGame uses CLOSEDIALOGWITHKEYEVENT.
	      Cocos2dxGLSurfaceView.getCocos2dxGLSurfaceView().getCocos2dxRenderer().handleKeyDown(keyCode);
		  Log.d("Cocos2dxGLSurfaceView", "KEYCODE_MENU");
		  if(!SDKGameManager.getSDK().onKeyDown(keyCode, event))
		  {
			GameActivity activity = GameActivity.getGameActivity();
			DeviceHandler handler;
		  
			// 检测游戏的退出
			handler = activity.getHandler();
			if (handler == null){
				// Without a handler the key falls back to default activity handling.
				return super.onKeyDown(keyCode, event);
			}
			
			Message msg = new Message();
			msg.what = DeviceHandler.CLOSE_APP;
			msg.arg1 = DeviceHandler.CLOSEDIALOGWITHOUTKEYEVENT;
			handler.sendMessage(msg);
		  }
			// The key counts as consumed whether the SDK took it or the exit message was sent.
			return true;
	    default:
	    	return super.onKeyDown(keyCode, event);
	  }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		SDKGameManager.getSDK().pause();
	}

	
	@SuppressLint("Override")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Permission results go only to the SDK; super is not called.
		SDKGameManager.getSDK().onRequestPermissionResult(requestCode, permissions, grantResults);
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		SDKGameManager.getSDK().restart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		SDKGameManager.getSDK().resume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		SDKGameManager.getSDK().stop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SDKGameManager.getSDK().onWindowFocusChanged(hasFocus);
	}
	
	
	public void setPlayerId(int playerId){
		this.playerId = playerId;
	}

    public void setUserData(Bundle data){
    	// data must be non-null, since both ids are read from it for logging before it is stored.
    	System.out.println(String.format("GameActivity setUserData serverId=%d,playerId=%d",data.getInt("serverId"),data.getInt("playerId")));
		this.userData = data;
	}
    
}
