/*
 * Turns network changes into notification checks by handling two broadcasts. When the network
 * becomes available, it sets an alarm whose broadcast comes back to this same receiver with the
 * POST_NOTIFICATION_wuhujiang action and a PostNotification type. When that broadcast arrives, or
 * any other alarm with that action, its extras are copied into a getNotification_wuhujiang intent
 * and used to start a service in this package. No state carries over from one call to the next.
 */
package com.meldelia.wuhujiang.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.meldelia.wuhujiang.R;

import java.util.Calendar;

public class NotifyReceiver extends BroadcastReceiver 
{
	
	/**
	 * Both fields are set and read only inside one connectivity broadcast.
	 */
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.e("NotifyReceiver", "NotifyReceiver.onReceive");
		String action = intent.getAction();
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{  
	        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
	        info = connectivityManager.getActiveNetworkInfo();   
	        // With no active network, or one that is not available, nothing is scheduled, so
	        // losing connectivity leaves any earlier alarm in place.
	        if(info != null && info.isAvailable())  
	        {
	        	System.out.println("action.equals(ConnectivityManager.CONNECTIVITY_ACTION)"
	        			+ "===========&&"
	        			+ "info != null && info.isAvailable()");
	        	//每次网络发生变化，都设置一个闹钟，闹钟触发后由服务读取服务器数据，看是否需要发通知
		    	/*闹钟的广播由NotifyReceiver处理，这个receiver要在mainfest中注册*/
		    	//第一步：建立AlarmManager
				Calendar calendar = Calendar.getInstance();  
				Intent intent1 = new Intent(context, NotifyReceiver.class);// 创建Intent对象  
				intent1.putExtra("notifyType", NotifyService.PostNotification);
				// The title and content extras are fixed values. NotifyService sends
				// PostNotification to its download thread, which does not read either of them.
				intent1.putExtra("title", context.getText(R.string.app_name).toString());
				intent1.putExtra("content", "contentString");
				intent1.setAction("POST_NOTIFICATION_wuhujiang");
				
			    PendingIntent pIntent = PendingIntent.getBroadcast(context, 0,  
			    intent1, 0);// 创建PendingIntent  
			    AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
			    // oneHourTime/6 is 600000 ms, so the alarm fires ten minutes after the change. Request
			    // code 0 with the same action and target makes every change reuse one
			    // PendingIntent, so a new alarm replaces one still pending.
			    am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis()+NotifyService.oneHourTime/6,pIntent);		    	
	        }  
	        
		}
		else if(action.equals("POST_NOTIFICATION_wuhujiang"))
		{
			Bundle bundle = intent.getExtras();
			// The service is reached through this action. setPackage limits the implicit intent to
			// this app, which recent Android releases require before startService accepts an
			// implicit service intent.
			Intent intent1 = new Intent("getNotification_wuhujiang");
			
			if ( bundle != null )
			{
				System.out.println("notifyType in broacastReceiver="+bundle.getInt("notifyType"));
				System.out.println("notifyType in broacastReceiver="+bundle.getString("title"));
				System.out.println("notifyType in broacastReceiver="+bundle.getString("content"));
				intent1.putExtras(bundle);
				intent1.setPackage(context.getPackageName());
				Log.e("NotifyReceiver", "NotifyReceiver.packageName"+context.getPackageName());
				context.startService(intent1);
			}		
		}
		
	}
	

}
