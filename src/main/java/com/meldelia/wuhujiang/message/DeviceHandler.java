/*
 * Carries out device and UI actions chosen by msg.what, on the looper of the thread that built
 * this handler: a WebView overlay, close dialogs, starting a location client, opening URLs,
 * settings and the photo picker, exiting, and a self-update flow. In the update flow UPDATE_APK
 * sets up a notification and a progress dialog and starts DownLoadThread, which sends
 * UPDATE_PROGRESS_BAR messages back here. pBar, notif and manager are shared by those two cases. A
 * progress of -1 clears pBar so the next UPDATE_APK downloads again; a progress of 100 points the
 * notification at the installer and keeps pBar, so a later UPDATE_APK installs at once.
 */
package com.meldelia.wuhujiang.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.R;
import com.meldelia.wuhujiang.dialogs.CloseDialog;
import com.meldelia.wuhujiang.dowload.DownLoadThread;
import com.meldelia.wuhujiang.gps.MyLocationListener;
import com.meldelia.wuhujiang.platform.SDKGameManager;

import java.io.File;

public class DeviceHandler extends Handler {
	/**
	 * Guards START_DETACT_GPS so repeated messages start only one location client until
	 * setGettingGPSInfo clears it.
	 */
	private boolean isGettingGPSInfo = false;

	/**
	 * Id for every notify and cancel call here, so each update replaces the previous update
	 * notification.
	 */
	public static final int DownloadNotificationTag = 0;
	public static final int DownloadNotificationVeiwTag = 200;

	/**
	 * These are values for msg.arg1 of CLOSE_APP, not msg.what codes, so sharing numbers with
	 * OPEN_NOTICE_WEB and CLOSE_NOTICE_WEB does not clash.
	 */
	public static final int CLOSEDIALOGWITHOUTKEYEVENT = 1;
	public static final int CLOSEDIALOGWITHKEYEVENT = 2;

	public static final int OPEN_NOTICE_WEB = 1;
	public static final int CLOSE_NOTICE_WEB = 2;
	public static final int CLOSE_APP = 3;

	public static final int OPEN_UPDATE_WEB = 4;
	public static final int UPDATE_APK = 5;
	public static final int UPDATE_PROGRESS_BAR = 6;
	
	public static final int OPEN_SETTING = 8;	//打开设置页面
	public static final int OPEN_LOCALPIC = 9;	//打开本地照片
	
	public static final int Show_Browser = 14;

	/**
	 * Single file name under the external storage root, used by the download and by every install
	 * intent.
	 */
	public static final String ApkPosition = "Wuhujiang.apk";

	public static final int Exit_App = 17;// 退出游戏

	public static final int START_DETACT_GPS = 25;

	private Notification notif;
	private NotificationManager manager;

	/**
	 * Null before the first update request and after a failed download; otherwise holds the last
	 * progress value.
	 */
	private ProgressDialog pBar;

	private Activity activity;
	private static final int webViewId = 1000;
	public WebView webView;

	/**
	 * Only this constructor sets activity; the Looper constructor leaves it null, so every case
	 * that reads activity needs a handler built here.
	 */
	public DeviceHandler(Activity act) {
		activity = act;
	}

	public DeviceHandler(Looper looper) {
		super(looper);
	}

	/**
	 * Runs its body once, while manager is null: ticker text from UpdateTitle, a custom
	 * RemoteViews layout, and a content intent that reopens the activity's own intent. Later cases
	 * change notif.contentView and notify again.
	 */
	private void initNotification() {
		GameActivity act = GameActivity.getGameActivity();
		if (manager == null) {
			manager = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
			CharSequence tickerText = act.getText(R.string.UpdateTitle);
			// 权且这么写
			notif = new Notification(R.drawable.icon, tickerText,
					System.currentTimeMillis());
			notif.contentView = new RemoteViews(act.getPackageName(),
					R.layout.notification);
			notif.contentIntent = PendingIntent.getActivity(act, 0,
					act.getIntent(), 0);
		}
	}

	/**
	 * Removes the update notification; does nothing if initNotification never ran.
	 */
	public void deallocMyHandler() {
		if (manager != null) {
			manager.cancel(DownloadNotificationTag);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case OPEN_NOTICE_WEB:
			// Bundle keys "URL", "width" and "height"; the size is used only when the WebView is
			// first made.
			String Url = msg.getData().getString("URL");
			int width = msg.getData().getInt("width");
			int height = msg.getData().getInt("height");
			// The WebView is made once and reused; later messages only load the new URL into it.
			if (webView == null) {
				// 如此说来 WebView加载在Cocos2dx之上
				webView = new WebView(activity);
				// 设置 Web 视图
				WebViewClient vc = new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}
				};
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.setWebViewClient(vc);
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
				lp.gravity = Gravity.CENTER;
				webView.setLayoutParams(lp);
				webView.setId(webViewId);
				// addContentView layers the view over the existing content, centred at the
				// requested size.
				activity.addContentView(webView, lp);
			}
			webView.requestFocus();
			webView.loadUrl(Url);
			break;
		case CLOSE_NOTICE_WEB:
			if (webView != null) {
				// The view is hidden rather than removed, and the field is cleared, so the next
				// OPEN_NOTICE_WEB adds a fresh WebView with the same id.
				webView.setVisibility(WebView.GONE);
				webView.clearFocus();
				webView.clearView();
				activity.findViewById(webViewId).requestFocus();
				webView = null;
			}
			break;
		case CLOSE_APP:
			// Any arg1 other than CLOSEDIALOGWITHKEYEVENT shows the dismissible dialog.
			if (msg.arg1 == CLOSEDIALOGWITHKEYEVENT)
				CloseDialog.createNoDisMissDialog(activity).create().show();
			else
				CloseDialog.createDisMissDialog(activity).create().show();
			break;
		case START_DETACT_GPS:
			System.out.println("START_DETACT_GPS=================");
			{
				GameActivity act = GameActivity.getGameActivity();
				// Options: GPS off, a 3000 ms scan span, results delivered to MyLocationListener;
				// the flag is set afterwards so later messages skip this block.
				if (!isGettingGPSInfo) {
					LocationClient locationClient = new LocationClient(act);
					LocationClientOption options = new LocationClientOption();
					options.setOpenGps(false);
					options.setProdName(act.getText(R.string.app_name).toString());
					options.setScanSpan(3000);
					locationClient.setLocOption(options);
					MyLocationListener myLocationListener = new MyLocationListener(locationClient);
					locationClient.registerLocationListener(myLocationListener);
					locationClient.start();
					locationClient.requestLocation();
					isGettingGPSInfo = true;
				}
			}
			break;
		case OPEN_UPDATE_WEB:
			// This case reads the lowercase key "url" and opens it through SDKGameManager's
			// activity, not this handler's.
			String url = msg.getData().getString("url");
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			System.out.println("open url = " + url);
			SDKGameManager.getActivity().startActivity(intent);
			break;
		case UPDATE_APK:
			String updateURL = msg.getData().getString("url");
			System.out.println(updateURL);
			// A kept pBar with progress at 0 or more means a download is running or done: the
			// dialog is shown again, and at 100 the installer opens instead of downloading again.
			// For example a second UPDATE_APK after completion finds 100 and installs at once.
			if (pBar != null && pBar.getProgress() >= 0) {
				System.out.println("pBar.getProgress() = " + pBar.getProgress());
				pBar.show();
				if (pBar.getProgress() >= 100) {
					Intent intent_down = new Intent(Intent.ACTION_VIEW);
					intent_down.setDataAndType(Uri.fromFile(new File(
									Environment.getExternalStorageDirectory(),
									DeviceHandler.ApkPosition)),
							"application/vnd.android.package-archive");
					activity.startActivity(intent_down);
				}
			} else {
				// First request, or the first after a failure cleared pBar: reset the notification
				// to 0%, show a non-cancelable horizontal dialog, then start the worker thread.
				initNotification();
				if (pBar == null)
					pBar = new ProgressDialog(activity);
				notif.contentView.setImageViewResource(R.id.imageView, R.drawable.icon);
				notif.contentView.setTextViewText(R.id.text,activity.getText(R.string.UpdateText) + "0%");
				notif.contentView.setProgressBar(R.id.progress_horizontal, 100, 0, false);
				manager.notify(DownloadNotificationTag, notif);
				pBar.setTitle(activity.getText(R.string.UpdateTitle));
				pBar.setMessage(activity.getText(R.string.PleaseWait));
				pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pBar.setCancelable(false);
				pBar.show();
				new DownLoadThread(updateURL).start();
			}
			break;
		case UPDATE_PROGRESS_BAR:
			
			int progress = msg.arg1;
			// Returning here drops progress messages that arrive after pBar was cleared.
			if(pBar == null){
				System.out.println("pBar is null");
				return;
			}
			// Error path: the notification shows the error text and the dialog is dismissed and
			// cleared, so the next UPDATE_APK starts a fresh download.
			if (progress <= -1){
				notif.contentView.setTextViewText(R.id.text,activity.getText(R.string.DownLoadError));
				notif.contentView.setProgressBar(R.id.progress_horizontal, 100, -1, false);
				manager.notify(DownloadNotificationTag, notif);
				pBar.setMessage(activity.getText(R.string.DownLoadError)+"\n"+activity.getText(R.string.PleaseCheckNet));
				pBar.dismiss();
				pBar = null;
				return;
			}
			pBar.setProgress(progress);
			// The notification is refreshed only at multiples of 5 below 100; 37 updates only the
			// dialog, 40 updates both, and 100 is handled below.
			if (progress % 5 == 0 && progress != 100) {
				notif.contentView.setTextViewText(R.id.text,"" + activity.getText(R.string.UpdateText) + progress+ "%");
				notif.contentView.setProgressBar(R.id.progress_horizontal, 100, progress, false);
				manager.notify(DownloadNotificationTag, notif);
			}
			// At completion the notification's content intent becomes the installer intent and
			// FLAG_AUTO_CANCEL is added, so tapping it opens the file and removes the
			// notification; pBar is cancelled but kept at 100.
			if (progress >= 100) {
				Intent intent_down = new Intent(Intent.ACTION_VIEW);
				intent_down.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),DeviceHandler.ApkPosition)),"application/vnd.android.package-archive");
				notif.contentIntent = PendingIntent.getActivity(activity, 0, intent_down, 0);
				notif.contentView.setTextViewText(R.id.text,""+ activity.getText(R.string.UpdateText) + progress + "%\n"+ activity.getText(R.string.UpdateTextEnd));
				notif.contentView.setProgressBar(R.id.progress_horizontal, 100,progress, false);
				notif.flags |= Notification.FLAG_AUTO_CANCEL;
				manager.notify(DownloadNotificationTag, notif);
				pBar.cancel();
			}
			break;
			case Show_Browser:
				// Opens the "url" bundle value in an outside viewer, like OPEN_UPDATE_WEB.
				Uri uri = Uri.parse(msg.getData().getString("url")); 
				Intent it = new Intent();  
				it.setAction(Intent.ACTION_VIEW);  
				it.setData(uri); 
				SDKGameManager.getActivity().startActivity(it);
				break;
			case OPEN_SETTING:
				Intent open_setting = new Intent(Settings.ACTION_WIRELESS_SETTINGS); 
				activity.startActivity(open_setting);
				break;
			case OPEN_LOCALPIC:
				try {
					// The thread is paused 100 ms, then the bundle is stored on GameActivity
					// before the picker starts, so it is already set when the OPEN_LOCALPIC result
					// arrives.
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				} 
				Intent getLocalPic = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((GameActivity)activity).setUserData(msg.getData());
				activity.startActivityForResult(getLocalPic, OPEN_LOCALPIC); 
				break;
			case Exit_App:
				// Does nothing when no GameActivity instance exists.
				GameActivity activity2 = GameActivity.getGameActivity();
				if (activity2 != null) {
					activity2.deallocInstance();
				}
				break;

		default:
			break;
		}
	}

	/**
	 * Clearing the flag lets the next START_DETACT_GPS create another location client.
	 */
	public void setGettingGPSInfo(boolean isGettingGPSInfo) {
		this.isGettingGPSInfo = isGettingGPSInfo;
	}
}
