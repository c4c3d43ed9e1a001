/*
 * Posts the app's status-bar notifications and sets the alarms that bring them back later. Each
 * start intent carries a notifyType and other extras. onStart first checks whether the app's
 * launch activity is the base of the top task, and if so it reschedules or drops the request.
 * Otherwise PostNotification starts a thread that downloads a JSON list from the URL saved under
 * postNotifyURL and sets one alarm for each new item that is valid for this version; every other
 * type goes as a Message to a Handler that shows it at once or, before 08:00, defers it. Alarms
 * target NotifyReceiver, which passes their extras back in a new start request.
 */
package com.meldelia.wuhujiang.notification;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;

import com.meldelia.wuhujiang.R;
import com.meldelia.wuhujiang.notification.notifyObject.NotifyObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyService extends Service 
{
	

    /**
     * These are the notifyType values carried in extras. Each is also used as Message.what and as
     * the notification id, so a new notification of one type replaces the one of that type still
     * shown.
     */
    public static final int 								PostNotification			= 0;
    public static final int 								PostTiLiNeiLiFullNotification= 1;
    public static final int 								PostCanGetFreeCardNotification= 2;
    public static final int 								PostMijiCombinedNotification= 3;
    public static final int									PostTowNoLoginNotification	= 4;
    public static final int									PostNextDayNotification		= 5;
    public static final int									PostNetNotification			= 6;
    public static final int 								PostTGNotification			= 12;
    
    /**
     * One hour is 3,600,000 ms. It is the delay for deferring while the app is in front and the
     * unit for the wait until 08:00.
     */
    public final static int 								oneHourTime 				= 3600 * 1000;
    public static final int									notifyPeroid				= oneHourTime;  
    private static final Random 							random 						= new Random(System.currentTimeMillis());  

    /**
     * Looked up again on every createNotify call; no other member reads it.
     */
    private NotificationManager 				notificationManager;	
	
    /**
     * Builds the notification through the older field-based Notification API: default lights,
     * sound and vibration, auto-cancel on tap, and the body text as ticker. Tapping opens the
     * app's launch activity through a request-code-0 PendingIntent with FLAG_CANCEL_CURRENT. If
     * the package lookup fails, the stack trace is printed and nothing is posted.
     */
    public void createNotify(Context context, int NotificationId, String contentTitle, String contentText) 
    {     
    	notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);      
        Notification notification = new Notification();  
        			notification.icon = R.drawable.icon;  
        			notification.defaults = Notification.DEFAULT_LIGHTS;  
        			notification.defaults |= Notification.DEFAULT_SOUND;
        			notification.defaults |= Notification.DEFAULT_VIBRATE;
        			notification.flags |= Notification.FLAG_AUTO_CANCEL;  
        			notification.when = System.currentTimeMillis();  
        			notification.tickerText = contentText;  
    	try 
        {
			// The package name is read back from PackageInfo; this lookup is what can throw
			// NameNotFoundException.
			String packageNames = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
	    	System.out.println("packageNames = "+packageNames);
	        notification.setLatestEventInfo(context,  contentTitle,contentText, PendingIntent.getActivity  
	                (context,  0, context.getPackageManager().getLaunchIntentForPackage(packageNames),  
	                                PendingIntent.FLAG_CANCEL_CURRENT));  
	        System.out.println("===================createNotify notifyTypeId = "+NotificationId);
	        notificationManager.notify(NotificationId, notification);    
		}
        catch (PackageManager.NameNotFoundException e) 
        {
			e.printStackTrace();
		}
    }
    
	/**
	 * Returns null, so binding gives no interface; work arrives through onStart.
	 */
	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}
	
	/**
	 * Set to this service in onStart, before the Handler or the download thread use it as their
	 * Context.
	 */
	private Context context = null;
	
    @Override  
    public void onCreate()  
    {    
    	super.onCreate();            
    }
    
    @Override  
    public void onStart(Intent pintent, int startId) 
    {   
    	super.onStart(pintent, startId);
    	/*第一步：判断intent是否为空*/
    	
    	if(pintent == null)
    	{	
    		System.out.println("intent is null in notifyservice");
    		return;
    	}
    	else
    	{
    		context = NotifyService.this;
    		//这里判断启动activity是不是在运行中，如果是运行中就延迟一小时再通知
    		String packageNames = "";
			try 
	        {
				packageNames = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
				System.out.println("packageNames = "+packageNames);
				ComponentName cn;
				ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
				// The base activity of the top task is compared with the launch activity to tell
				// whether the app is in front; an empty task list means it is not. A missing
				// launch intent throws and lands in the catch below.
				List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
			    cn = rti.isEmpty() ? null : rti.get(0).baseActivity;
			    System.out.println("ComponentName cn = "+cn);
			    ComponentName cn1 = context.getPackageManager().getLaunchIntentForPackage(packageNames).getComponent();
			    System.out.println("ComponentName cn1 = "+cn1.getClassName());
			    // While the app is in front, only PostNetNotification is put off, by an hour plus
			    // 100 ms, under its item's id as request code; every other type is dropped.
			    if( cn1.equals(cn) )
			    {
			    	System.out.println("activity is running delay notify for one hour");
					/*第三步：要发一个定时广播*/
			    	//第一步：建立AlarmManager
					Calendar calendar = Calendar.getInstance(); 
					
		        	AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		        	// A request that arrives while the app is in front and has no extras stops the
		        	// service without rescheduling.
		        	Bundle bundle = pintent.getExtras();
					if ( bundle == null )
					{
						System.out.println("bundle is null");
						stopService(pintent);return;
					}
					int notifyType = bundle.getInt("notifyType");
					switch( notifyType )
					{
						case NotifyService.PostNetNotification:
						{
							Intent intent1 = new Intent(NotifyService.this, NotifyReceiver.class);  // 创建Intent对象  
			            	intent1.putExtras(bundle);
			            	intent1.setAction("POST_NOTIFICATION_wuhujiang");
			            	// FLAG_UPDATE_CURRENT writes the current extras into the alarm. When
			            	// it fires, the request passes through this foreground check again, so
			            	// it is deferred once more if the app is still open.
			            	PendingIntent pIntent = PendingIntent.getBroadcast(NotifyService.this, bundle.getInt("id"), intent1, PendingIntent.FLAG_UPDATE_CURRENT);// 创建PendingIntent  
		                	am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + oneHourTime+100, pIntent);
			                stopService(pintent);
			                break;
						}
						default:
						{
							stopService(pintent);
							break;
						}
					}   
					// A request handled while the app is in front ends here, so no Handler or
					// thread is created.
					return;
			    }
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				stopService(pintent);
				return;
			}
    		
        	// Created on the calling thread, here the main thread, so handleMessage runs there
        	// after onStart returns. Each Message carries the start extras as its data and the
        	// notifyType as what.
        	final Handler handler = new Handler()  
            {  
            	@Override  
                public void handleMessage(Message msg)  
                {  
            		super.handleMessage(msg);   
            		
            		Calendar calendar = Calendar.getInstance();  
            		int hour = calendar.get(Calendar.HOUR_OF_DAY);
            		int delayHour = 0;       		
            		// delayHour is the wait until 08:00. For example, at 05:40 the hour is 5,
            		// delayHour is 3 and the alarm fires at about 08:40, because the minutes are
            		// kept. From 08:00 on it is 0, and the types that defer post at once.
            		if ( hour < 8 ) delayHour = 8-hour; 
            		switch( msg.what )  
            		{
            			case NotifyService.PostNetNotification:
            			{
            				String title = msg.getData().getString("title");
            				// Network items are shown at once, even before 08:00. An empty title
            				// falls back to the app name.
            				if ( title.equals("") )
            				{
            					title = context.getText(R.string.app_name).toString();
            				}
            				NotifyService.this.createNotify(NotifyService.this.context, msg.what, title, msg.getData().getString("content"));
                            break;
            			}
	            			case NotifyService.PostNextDayNotification:  
            			{  
            				// PostNextDayNotification is never deferred.
            				NotifyService.this.createNotify(NotifyService.this.context, msg.what, msg.getData().getString("title"), msg.getData().getString("content"));
            				break;
            			}
            			case NotifyService.PostTowNoLoginNotification:  
            			{  
	            			// Before 08:00 the request goes back to NotifyReceiver by alarm. When
	            			// it returns at 08:00 or later, delayHour is 0 and the notification is
	            			// posted.
	            			if ( delayHour > 0 )
	            			{
	            				System.out.println("delayHour is grater than zero");
	        					/*第三步：要发一个定时广播*/
	            				Intent intent = new Intent(NotifyService.this.context, NotifyReceiver.class);  
	        					intent.putExtras(msg.getData());
					        	intent.setAction("POST_NOTIFICATION_wuhujiang");
					        	// Request code msg.what keeps one pending alarm per type;
					        	// delivering the same type again replaces it, with the new extras.
					        	PendingIntent pIntent = PendingIntent.getBroadcast(NotifyService.this.context, msg.what, intent, PendingIntent.FLAG_UPDATE_CURRENT);// 创建PendingIntent  
					            AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);  
					            am.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis()+delayHour*oneHourTime,pIntent); 
					            break;
	            			}
	            			NotifyService.this.createNotify(NotifyService.this.context, msg.what, msg.getData().getString("title"), msg.getData().getString("content"));
                            break;
            			}    
            			case NotifyService.PostMijiCombinedNotification:
            			case NotifyService.PostCanGetFreeCardNotification:
            			case NotifyService.PostTiLiNeiLiFullNotification:
            			{
            				// These three types get the same deferral as the no-login case, with
            				// one pending alarm per type.
            				if ( delayHour > 0 )
	            			{
            					System.out.println("delayHour is grater than zero");
	        					/*第三步：要发一个定时广播*/
            					Intent intent = new Intent(NotifyService.this.context, NotifyReceiver.class);  
	        					intent.putExtras(msg.getData());
					        	intent.setAction("POST_NOTIFICATION_wuhujiang");
					        	PendingIntent pIntent = PendingIntent.getBroadcast(NotifyService.this.context, msg.what, intent, PendingIntent.FLAG_UPDATE_CURRENT);// 创建PendingIntent  
					            AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);  
					            am.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis()+delayHour*oneHourTime,pIntent); 
					            break;
	            			}
            				NotifyService.this.createNotify(NotifyService.this.context, msg.what, msg.getData().getString("title"), msg.getData().getString("content"));
	            			break;
            			}
            			case NotifyService.PostNotification:  
            			{  
        					/*第三步：要发一个定时广播*/
        					if ( delayHour > 0 )
	            			{
	            				System.out.println("PostNotification and delayHour>0");
        						Intent intent = new Intent(NotifyService.this.context, NotifyReceiver.class);  
        						intent.putExtras(msg.getData());
	    			        	intent.setAction("POST_NOTIFICATION_wuhujiang");
	    			        	PendingIntent pIntent = PendingIntent.getBroadcast(NotifyService.this.context, 0, intent, 0);// 创建PendingIntent  
	    			            AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
	    			            am.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis()+delayHour*oneHourTime,pIntent); 
	    			            break;
	            			}
        					System.out.println("PostNotification");
        					NotifyService.this.createNotify(NotifyService.this.context, msg.what, msg.getData().getString("title"), msg.getData().getString("content"));
                			
                			/*第三步：要发一个定时广播*/
        					Intent intent = new Intent(NotifyService.this.context, NotifyReceiver.class); 
				        	intent.setAction("POST_NOTIFICATION_wuhujiang");
				        	PendingIntent pIntent = PendingIntent.getBroadcast(NotifyService.this.context, 0, intent, 0);// 创建PendingIntent  
				            AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE); 
				            am.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis()+ oneHourTime,pIntent); 
				            
            				break;
            				
            			}
            			// PostTGNotification and any value without its own case are posted at
            			// once, with no 08:00 check.
            			default:
            			{
            				NotifyService.this.createNotify(NotifyService.this.context, msg.what, msg.getData().getString("title"), msg.getData().getString("content"));
            				break;
            			}
            		}
                }
            };  
            Bundle bundle = pintent.getExtras();
    		int notifyType = bundle.getInt("notifyType");
    		// Only PostNotification goes to the network; every other type is queued to the Handler
    		// and handled after onStart returns.
    		if ( notifyType != PostNotification )
        	{
    			//对于其他实时要发送的通知，都是立即发送
    			Message msg = new Message();
    			msg.what = notifyType;
    			System.out.println("notifyType = "+msg.what);
    			msg.setData(bundle);
    			handler.sendMessage(msg);
    			stopService(pintent);
        	}
    		else
    		{
    			// Downloading and parsing run on a new thread. The service is stopped right after
    			// the thread starts, and the thread keeps running on its own.
    			new Thread()
        		{
        			@Override 
        			public void run()
        			{
        				// The default preferences hold the server URL, the installed versionCode,
        				// and one "id"+itemId entry for each item already scheduled.
        				SharedPreferences 	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            			SharedPreferences.Editor	editor = sharedPreferences.edit();
            			
    					try
						{
    						/*第一步：读取网络数据*/
    				    	String path = sharedPreferences.getString("postNotifyURL", "");    					
    				    	String line;
    						HttpURLConnection http = (HttpURLConnection)new URL(path).openConnection();
    						InputStreamReader	inputStreamReader = new InputStreamReader(http.getInputStream());
    						BufferedReader reader = new BufferedReader(inputStreamReader);
    						StringBuilder sb=new StringBuilder();
    						// The body is read line by line and joined with newlines. It must be a
    						// JSON array of objects, and each object is loaded into a
    						// NotifyObject.
    						while((line=reader.readLine())!=null)
    						{
    							sb.append(line+"\n");
    						}
    						inputStreamReader.close();
    						http.disconnect();
                 
    						/*第二步：解析网络数据，看是不是包含通知列表*/
							JSONObject temp;
    						JSONArray	jsonArray = new JSONArray(sb.toString());     	     
    						List	<NotifyObject>		notifyDirectory= new ArrayList<NotifyObject>();
    						for( int i=0; i<jsonArray.length(); i++)
    						{
    							temp = (JSONObject)jsonArray.opt(i);
    							NotifyObject notifyObject = new NotifyObject();
    							notifyObject.loadJson(temp);
    							notifyDirectory.add(notifyObject);
    						}
							/*第三步：拿到当前版本号，
							 * 看每条通知是否出现过，以及是否对当前版本有效*/
							int versionCode = sharedPreferences.getInt("versionCode", 0);
        					System.out.println("versionCode = "+versionCode);
							for( int i=0 ; i<notifyDirectory.size() ; i++ )
							{
								NotifyObject	dirItem = notifyDirectory.get(i);
								int notifyId = sharedPreferences.getInt("id"+dirItem.getId(), 0);
								//该通知在当前版本中是否有效
								boolean validate = dirItem.isVersionInVersionCodeList(versionCode);
								
								/*第四步：如果没有出现过并且可以使用，记录下来，等于0就是没有出现过，
								 * 并按通知的时间设置定时广播*/ 
								if(  notifyId == 0 && validate )
								{
									//记下来
									editor.putInt("id"+(dirItem.getId()), (dirItem.getId()));
	    							editor.commit();
	    							/*第一步：设置一个定时广播*/    							
	    							
	    							Bundle bundle = new Bundle();
					    			// The alarm comes back as PostNetNotification. When it fires,
					    			// the item goes through the foreground check and then to
					    			// createNotify, so all server items share notification id 6.
					    			bundle.putInt("notifyType", PostNetNotification);		
					    			bundle.putInt("id", dirItem.getId());
					    			if ( dirItem.getTitle() == null || dirItem.getTitle().equals("") )
					    				bundle.putString("title", context.getText(R.string.app_name).toString());
					    			else
					    				bundle.putString("title", dirItem.getTitle());
					    			bundle.putString("content", dirItem.getMessage());
					    			bundle.putString("url", dirItem.getUrl());
					    			bundle.putString("time", dirItem.getTime());
	
					    			//第二步：打包	
									Intent intent = new Intent(NotifyService.this, NotifyReceiver.class);  
									intent.putExtras(bundle);
					            	intent.setAction("POST_NOTIFICATION_wuhujiang");
					            	// The item id is the request code, so items with different ids
					            	// get separate alarms instead of replacing one another.
					            	PendingIntent pIntent = PendingIntent.getBroadcast(NotifyService.this, dirItem.getId(), intent, 0);// 创建PendingIntent  
					            	AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);  
					                // time must be a decimal string of epoch milliseconds; a time
					                // already past makes the alarm fire at once. A non-numeric
					                // time throws NumberFormatException and ends the loop through
					                // the catch.
					                am.set(AlarmManager.RTC_WAKEUP, Long.parseLong(dirItem.getTime()),pIntent);
								}
							}						
	        
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
        			}
        		}.start();
        		stopService(pintent);
        		return;
    		}
    	}
    	
    }
}
