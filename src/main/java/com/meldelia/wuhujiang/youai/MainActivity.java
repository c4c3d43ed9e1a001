/*
 * Main game activity: on create it wires the platform SDK, video player and crash handler, and on
 * destroy it turns the stored alarm list into wake-up broadcasts to NotifyReceiver. setAlamsData
 * stores the list, a server time string and the current day index; entries are split by "<group>"
 * and their fields by "<team>" as id, season, hour, minute and text. getAlarmTime turns each entry
 * into an absolute fire time, and createAlarmIntent schedules it under request code id + 200.
 * cancleAllAllarmsStatic uses the same list and codes to cancel the alarms and then clears every
 * notification.
 */
package com.meldelia.wuhujiang.youai;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.game.platform.SDKUtil;
import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.crashlog.CrashHandler;
import com.meldelia.wuhujiang.notification.NotifyReceiver;
import com.meldelia.wuhujiang.notification.NotifyService;
import com.meldelia.wuhujiang.platform.SDKGameManager;
import com.meldelia.wuhujiang.video.VideoPlayer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.cocos2dx.youai.YouAiExtend;

public class MainActivity extends GameActivity {

    @SuppressWarnings("deprecation")
    private void cancleAlarmNotification(int code){
        Intent alarmIntent = new Intent(this,NotifyReceiver.class);
        AlarmManager am;
        am = (AlarmManager)getSystemService(ALARM_SERVICE);
        NotificationManager mNotificationManager = (NotificationManager)getSystemService(Activity.NOTIFICATION_SERVICE);
        alarmIntent.setAction("POST_NOTIFICATION_wuhujiang");
        // The alarm is matched by this request code and this NotifyReceiver intent with its action;
        // extras play no part. Flags 0 means no PendingIntent flags.
        PendingIntent pi = PendingIntent.getBroadcast(this, code, alarmIntent,0);
        am.cancel(pi);
        // The PostTGNotification notification is cancelled whatever the code.
        mNotificationManager.cancel(NotifyService.PostTGNotification);
    }
    
    @SuppressWarnings("deprecation")
    private void cancleAllAlarms(){
        // Relies on setAlamsData having set alarmsStr; only the id field of each entry is read.
        Intent alarmIntent = new Intent(this,NotifyReceiver.class);
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        NotificationManager mNotificationManager = (NotificationManager)getSystemService(Activity.NOTIFICATION_SERVICE);
        String[] alarms = MainActivity.alarmsStr.split("<group>");
        for (int i = 0; i < alarms.length; i++) 
        {
    		String[] alarmData = alarms[i].split("<team>");
    		int code = Integer.parseInt(alarmData[0]) + 200;
    		cancleAlarmNotification(code);
    	}
        mNotificationManager.cancelAll();
    }
    
    public static void cancleAllAllarmsStatic() {
		mainActivity.cancleAllAlarms();
	}
    
    @SuppressWarnings("deprecation")
    private void createAlarmIntent(int id,long milliSec,String content){
        // -1 means no alarm for this entry.
        if (milliSec == -1) 	return;
        
        ApplicationInfo info = null;
        try {
        	info = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        // The notification title comes from the manifest meta-data key "AlarmTitle".
        String alarmTitle = String.valueOf(info.metaData.get("AlarmTitle")); 	
        
        int requestCode = id;        //根据id生成code
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);               
        Calendar cal = Calendar.getInstance();        
        Intent alarmIntent = new Intent(this,NotifyReceiver.class);        
        Bundle bundle = new Bundle();
        // Both extras carry the request code, not the raw id.
        bundle.putInt("notifyType", id);
        bundle.putInt("key", id);
        bundle.putString("title",alarmTitle);
        bundle.putString("content",content);
        alarmIntent.putExtras(bundle);
        alarmIntent.setAction("POST_NOTIFICATION_wuhujiang");
        // AlarmManager first cancels an alarm already set for a matching PendingIntent, so each
        // code has at most one pending alarm.
        am.set(AlarmManager.RTC_WAKEUP, milliSec, PendingIntent.getBroadcast(this,requestCode, alarmIntent,0));
	    Log.e("推送内容",content);
        Log.e("当前时间-----",cal.getTimeInMillis()+"");
        Log.e("参数时间-----",milliSec+"");

    }  
    
    /**
     * Set in onCreate; the static cancel entry point goes through it.
     */
    public static MainActivity mainActivity = null;    
    public static String alarmsStr;    
    public static String systemTime;
    /**
     * Device time when setAlamsData ran, used to move the server time forward.
     */
    public static Long startAppTime;
    /**
     * Current day in a four-day cycle, compared with each entry's season.
     */
    public static int currSeason;
    
	public static void setAlamsData(String alarms,String sys,int dayType) {        
    	Calendar cal = Calendar.getInstance();
    	alarmsStr = alarms;    	
    	systemTime = sys;
    	startAppTime = cal.getTimeInMillis();
    	currSeason = dayType;
	}
	
	/**
	 * Estimates server time as systemTime plus device time since setAlamsData, keeps only its hour
	 * and minute in the default time zone, and compares that with the target time of day. Example:
	 * server 22:30, alarm 8:00, season 0: alarmTime 28,800,000 is below sysTime 81,000,000, so
	 * alarmMillis = 34,200,000 (9.5 h), dayA 1 and isMinusOne 1 cancel out, and the result is now
	 * + 9.5 h. Season 1 with currSeason 3 gives dayA 2. A season outside 0..4 adds no days.
	 */
	public Long getAlarmTime(int hour,int min,int season) {	
    	SimpleDateFormat h  = new SimpleDateFormat("HH");    	    	
		SimpleDateFormat m = new SimpleDateFormat("mm");
		
        Calendar cal = Calendar.getInstance();
        
        Long sT = cal.getTimeInMillis();
    	sT -= startAppTime;
    	sT += Long.parseLong(systemTime);
    	
    	Date d = new Date(sT);
    	int sysH = Integer.parseInt(h.format(d));
    	int sysM = Integer.parseInt(m.format(d));
    	    	
    	// The int part (hour*60+min)*60 is widened to long by the 1000l factor.
    	Long alarmTime = (hour*60+min)*60*1000l;
    	Long sysTime = (sysH*60+sysM)*60*1000l;
    	Long currTime = cal.getTimeInMillis();
    	Long alarmMillis = 0l;
    	int dayA = 0;
    	int isMinusOne = 0;
    	if (alarmTime >= sysTime){
    		alarmMillis  = alarmTime-sysTime;
    		if (season == 0) 			dayA = alarmTime.equals(sysTime) ? 1 : 0; //同一分钟则推到次日
    		else if (season >= 1 && season <= 4){
            	if (season > currSeason){//剩余几天
            		dayA = season - currSeason ;
                } 
                else if(season < currSeason){//剩余几天
                	dayA = season - currSeason +4;            
                }
                else{//同一天
                	dayA = 0;  
                }            	
            }
    	}
    	else{
    		alarmMillis = alarmTime - sysTime + 24*60*60*1000;
    		isMinusOne = 1;

    		if (season == 0) dayA = 1;
    		else if (season >= 1 && season <= 4){    			
    			int day = season - currSeason;            if (day<=0 )day+=4;
    	    	dayA = day;
            }
    	}    	    	    	
    	// dayA is at most 4 and isMinusOne at most 1, so the int product stays below 4 days of
    	// milliseconds and fits in an int.
    	return  currTime + (dayA-isMinusOne)*24*60*60*1000 +alarmMillis ;
	}
                
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	YouAiExtend.setAssetManager(getAssets()); 
        SDKGameManager.setSDK(SDKUtil.getPlatformSDK(this));
        // Must run after super.onCreate, since the player reads the activity's window.
        VideoPlayer.initVideoData(this);
        CrashHandler catchHandler = CrashHandler.getInstance();
        catchHandler.init(getApplicationContext());
    	mainActivity = this;    	
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }    
    @Override
    public void onDestroy(){           	
    	// Each entry needs all five fields; the alarms are set before super.onDestroy and the SDK
    	// teardown.
    	if (alarmsStr != null && !alarmsStr.isEmpty()){
        	String[] alarms = alarmsStr.split("<group>");
        	for (int i = 0; i < alarms.length; i++) 
        	{
        		String[] alarmData = alarms[i].split("<team>");
        		
        		int code = Integer.parseInt(alarmData[0]) + 200;
        		int season = Integer.parseInt(alarmData[1]);        		
        		int hour = Integer.parseInt(alarmData[2]);
        		int min = Integer.parseInt(alarmData[3]);  
        		String text = alarmData[4];
        		
        		long time = getAlarmTime(hour, min, season);
            		
        		createAlarmIntent(code, time, text);        
        	}
        }
        super.onDestroy(); 
        SDKUtil.getPlatformSDK(this).destroy();
    }
}
