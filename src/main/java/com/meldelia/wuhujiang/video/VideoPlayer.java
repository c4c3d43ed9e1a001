/*
 * Plays a bundled asset video over the Cocos2d-x activity's decor view, lets the player skip it
 * through a button or a screen tap with a confirmation dialog, and reports the end to a Lua
 * callback. initVideoData must run first, since it sets the static activity, group and singleton
 * that every other method uses. playVideo stores the Lua handle in a static and posts play to the
 * UI thread. onVideoFinish removes the added views, drops the view, sends "{}" to Lua on the GL
 * thread and clears the dialog flag.
 */
package com.meldelia.wuhujiang.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.meldelia.wuhujiang.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class VideoPlayer implements VideoView.OnFinishListener, View.OnTouchListener, View.OnClickListener
{
	static{
        // Runs once, when the class is first initialized.
        System.loadLibrary("game");
    }
    /**
     * Decor view of the activity; the video and the skip-button layout are both added here and
     * removed in onVideoFinish.
     */
    static ViewGroup group = null;
    static VideoPlayer instance = null;
    /**
     * Handle from the latest playVideo call; a second call before the video ends overwrites it.
     */
    static int luaCallBack;
    VideoView videoView = null;
    static Cocos2dxActivity activity = null;
    RelativeLayout viewSkipBtn;
    /**
     * True while a skip dialog is open or skip was chosen; it keeps a second dialog from opening
     * until "watch" or onVideoFinish clears it.
     */
    private boolean isShowJump = false;
    public static VideoPlayer getVideoPlayer() {
        return instance;
    }

    /**
     * Only the first call has any effect, so a later call with another activity keeps the old one.
     */
    public static void initVideoData(Cocos2dxActivity act) {
        if (instance == null) {
			activity = act;
            instance = new VideoPlayer();
            instance.videoView = new VideoView(activity);
            group = (ViewGroup) activity.getWindow().getDecorView();
        }
    }
	
	/**
	 * The button is only created when width >= height, so in portrait there is no button and
	 * tapping the video is the only way to skip.
	 */
	private void initVideoSkipBtn(){
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        if(width >= height){
            viewSkipBtn = new RelativeLayout(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);       
            
            final Button btnSkip = new Button(activity);
            btnSkip.setBackgroundResource(R.drawable.img_tiaoguo_word);
            btnSkip.setOnClickListener(this);
            RelativeLayout.LayoutParams btnparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT); 
            btnparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);  
            btnparams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
            viewSkipBtn.addView(btnSkip,btnparams);
            // Disabled at first and re-enabled after 10000 ms (10 s), so the button cannot skip
            // during the opening seconds.
            btnSkip.setEnabled(false);
            group.addView(viewSkipBtn,params);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                	btnSkip.setEnabled(true);
                }
            }, 10000);
            
        }
    }

	/**
	 * Adds views, so it must run on the UI thread, as playVideo arranges; a failing openFd is only
	 * printed and the view is still added.
	 */
	private void play(String videoName) {
		// The view is dropped when a video ends, so each later video gets a new one.
		if (videoView == null) {
			videoView = new VideoView(activity);
		}
		videoView.setOnFinishListener(this);
        videoView.setOnTouchListener(this);
        try{
        	AssetFileDescriptor afd = activity.getAssets().openFd(videoName);
            videoView.setVideo(afd);
        }catch (IOException e) {
            e.printStackTrace();
        }
        group.addView(videoView);
        videoView.setZOrderMediaOverlay(true);
        initVideoSkipBtn();
	}

    /**
     * The asset path joins the two parts, e.g. "intro" and "mp4" give "intro.mp4"; without
     * initVideoData nothing plays, yet the handle is still stored.
     */
    public static void playVideo(final String name, final String type ,final int luaFunction)
    {
    	luaCallBack = luaFunction;
        System.out.println("name====================" + name);
        System.out.println("name====================" + type);
        System.out.println("name====================" + luaFunction);
        if (instance != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                	instance.play(name + "." + type);                }
            });
        }
    }

    /**
     * Builds a flat object of string values, e.g. {"a":"1","b":"2"}; an empty map leaves length 1
     * after "{", so no comma is removed and "{}" is sent.
     */
    private void sendDataToLua(Cocos2dxActivity activity, final int luaFunction, HashMap<String, String> data)
    {
        StringBuilder json = new StringBuilder();

        json.append("{");
        for (Iterator<Map.Entry<String, String>> it = data.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            json.append("\"").append(entry.getKey()).append("\"").append(":").append("\"").append(entry.getValue()).append("\"").append(",");
        }
        // 去掉末尾的逗号
        if (json.length() > 1) {
            json.deleteCharAt(json.length() - 1);
        }
        json.append("}");
        final String jsonString = json.toString();
        Log.i("SDKAbstract", String.format("sendDatatoLua data=%s", jsonString));
        // Zero means no callback; otherwise the function runs on the GL thread and its handle is
        // released right after, so each handle is called at most once.
        if (luaFunction != 0) {
            activity.runOnGLThread(new Runnable() {
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, jsonString);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunction);
                }
            });
        }
    }
    /**
     * Returns the singleton's view, not this object's.
     */
    public VideoView getVideoView() {
        return instance.videoView;
    }
	//点击跳过按钮
    public void onClick(View v) {
        if(!isShowJump){
		    showSkipVideoDialog();
		}
    }
    //点击屏幕
    public boolean onTouch(View v,MotionEvent me){
    	if(!isShowJump){
    	    switch(me.getAction()){
            	case MotionEvent.ACTION_DOWN:
                	showSkipVideoDialog();
                 	break;
            	case MotionEvent.ACTION_UP:
            		break;
           	 }
    	   }
        return true;
    }
    // 视频结束回调事件
	@Override
	public void onVideoFinish() {
        group.removeView(videoView);
        if (viewSkipBtn != null) {
            group.removeView(viewSkipBtn);
            viewSkipBtn = null;
        }
        videoView = null;
        sendDataToLua(activity, luaCallBack, new HashMap<String, String>());
        isShowJump = false;
	}
	/*
     点击跳过对话框 
    */
	public void showSkipVideoDialog() {
		// The dialog cannot be cancelled, so the flag is only cleared by "watch" or by
		// onVideoFinish after skip.
		if(isShowJump){
    	return ;
		}
		isShowJump = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("跳过开场视频？");
		builder.setCancelable(false);
		builder.setPositiveButton("跳过",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The video may have ended while the dialog was open.
						if (videoView != null) {
							videoView.stop();
						}
					}
				});
		builder.setNegativeButton("观看",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						isShowJump = false;
					}
				});
		builder.show();
	}
}
