/*
 * Static entry points for the game layer. Recording and playback go to the AudioRecordManager
 * singleton. Requests to the UI are posted as a Message to the DeviceHandler of the registered
 * GameActivity, either through handleMsg with an optional Bundle or through NUtil.handleMsg. Head
 * and voice files live under playerHead/ and playerVoice/ in the activity's external cache
 * directory. TraversalAllFilesFromDir scans those folders and reports each matching file to the
 * native safeFileInfo, then calls loadFileEnd.
 */
package com.meldelia.wuhujiang;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meldelia.wuhujiang.audiorecord.AudioRecordManager;
import com.meldelia.wuhujiang.dialogs.CloseDialog;
import com.meldelia.wuhujiang.message.DeviceHandler;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class DeviceInterface {

	private static final String tag = "DeviceInterface";

	/**
	 * Scans voicePath first, then headPath. Each non-empty path is expected to name an existing
	 * directory, because the listFiles result is indexed directly.
	 */
	public static void TraversalAllFilesFromDir(String headPath, String voicePath) {
		File mFile = null;
		int i = 0;

		if (!voicePath.isEmpty()) {
			mFile = new File(voicePath);
			File[] fs = mFile.listFiles();

			String fileName = null;
			for (i = 0; i < fs.length; i++) {
				if (!fs[i].isDirectory()) {
					System.out.println(fs[i].getAbsolutePath());
					fileName = fs[i].getName();
					if (fileName.contains("diy") && fileName.contains("amr")) {
						// For "diy_123_456.amr" the playerID is "123" (between the first and last
						// underscore), timeStamp is "456" and fullPlayerName is "diy_123_456". A
						// playerID that does not parse as an int throws NumberFormatException and
						// ends the scan.
						String playerID = fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("_"));
						String timeStamp = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf(".amr"));
						String fullPlayerName = fileName.substring(0, fileName.lastIndexOf(".amr"));

						System.out.println("fullName = " + fullPlayerName + " playerId = " + playerID + " timeStamp = " + timeStamp);

						safeFileInfo(Integer.parseInt(playerID), fullPlayerName, timeStamp);
					}
				}
			}
		}
		if (!headPath.isEmpty()) {
			mFile = new File(headPath);
			File[] fs = mFile.listFiles();
			String fileName = null;
			for (i = 0; i < fs.length; i++) {
				if (!fs[i].isDirectory()) {
					System.out.println(fs[i].getAbsolutePath());
					fileName = fs[i].getName();
					if (fileName.contains("diy") && fileName.contains(".png")) {
						// "_hd" names split on "_": "diy_123_456_hd.png" gives
						// ["diy","123","456","hd.png"], so playerID is "123", timeStamp is "456"
						// and fullPlayerName is "diy_123_456_hd".
						if (fileName.contains("_hd")) {
							String[] fileInfo = fileName.split("_");
							String playerID = fileInfo[1];
							String timeStamp = fileInfo[2];
							String fullPlayerName = fileName.substring(0, fileName.lastIndexOf(".png"));
							safeFileInfo(Integer.parseInt(playerID), fullPlayerName, timeStamp);
						} else {
							String playerID = fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("_"));
							String timeStamp = fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf(".png"));
							String fullPlayerName = fileName.substring(0, fileName.lastIndexOf(".png"));
							System.out.println("fullName = " + fullPlayerName + " playerId = " + playerID + " timeStamp = " + timeStamp);

							safeFileInfo(Integer.parseInt(playerID), fullPlayerName, timeStamp);
						}
					}
				}
			}
		}
		// Runs after both scans, even when both paths were empty and nothing was reported.
		loadFileEnd();
	}

	/**
	 * Type 0 maps to playerHead/, 1 to playerVoice/ and any other value to playerHead/. Returns
	 * the full path only when the file exists, else null.
	 */
	public static String checkFileExist(String fileName, int type) {
		String base_path;
		switch (type) {
		case 0:
			base_path = "/playerHead/";
			break;
		case 1:
			base_path = "/playerVoice/";
			break;
		default:
			base_path = "/playerHead/";
			break;
		}
		File mDir = GameActivity.getGameActivity().getExternalCacheDir();
		String mHeadPath = mDir.getAbsolutePath() + base_path + fileName;
		File head_file = new File(mHeadPath);
		if (!head_file.exists()) {
			return null;
		}
		return mHeadPath;
	}

	public static void exitApp() {
		handleMsg(DeviceHandler.Exit_App, null);
	}

	/**
	 * Returns null before GameActivity.onCreate has registered the activity, and after
	 * deallocInstance has cleared it.
	 */
	private static Handler getHandler() {
		GameActivity gameActivity = GameActivity.getGameActivity();
		if (gameActivity == null)
			return null;

		return gameActivity.getHandler();
	}

	/**
	 * Returns "" when storage is not mounted (after showing the exit dialog) or when any step
	 * throws; otherwise returns the directory with a trailing "/". mkdir creates only the last
	 * level.
	 */
	public static String getHeadPath() {
		String result = "";
		try {
			String sdStatus = Environment.getExternalStorageState();
			// 检测sd是否可用
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				GameActivity activity = GameActivity.getGameActivity();
				CloseDialog.createExitDialog(activity, activity.getText(R.string.SureToExitTitle).toString(), activity.getText(R.string.NoSdCard)
						.toString());
				Log.i("getHeadPath----------------------",
						"CloseDialog.createExitDialog(activity,activity.getText(R.string.SureToExitTitle).toString(),activity.getText(R.string.NoSdCard).toString());");
				return result;
			}
			File mDir = GameActivity.getGameActivity().getExternalCacheDir();
			File mHeadPath = new File(mDir.getAbsolutePath() + "/playerHead/");
			if (!mHeadPath.exists()) {
				mHeadPath.mkdir();
			}
			System.out.println("===> getHeadPath = " + mHeadPath.getAbsolutePath() + "/");
			Log.i("mDir.getAbsolutePath()", mHeadPath.getAbsolutePath() + "/");
			result = mHeadPath.getAbsolutePath() + "/";
		} catch (Exception e) {

		}
		return result;
	}

	public static String getImei() {
		GameActivity.getGameActivity();
		// telephonyManager is the static field assigned in GameActivity.onCreate, so it is null
		// before that runs.
		String deviceId = GameActivity.telephonyManager.getDeviceId();
		Log.e("telephonyManager------------", String.valueOf(deviceId));
		return deviceId;
	}

	public static int getVoiceDuration(String voicePath) {

		return AudioRecordManager.getInstance().getVoiceDuration(voicePath);
	}

	public static String getVoiceFilePath() {
		return AudioRecordManager.getInstance().getVoicePath();
	}

	/**
	 * Same steps as getHeadPath but without the catch, so a failure here propagates to the caller.
	 */
	public static String getVoicePathRoot() {
		String result = "";
		String sdStatus = Environment.getExternalStorageState();
		// 检测sd是否可用
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			GameActivity activity = GameActivity.getGameActivity();
			CloseDialog.createExitDialog(activity, activity.getText(R.string.SureToExitTitle).toString(), activity.getText(R.string.NoSdCard)
					.toString());
			return result;
		}
		File mDir = GameActivity.getGameActivity().getExternalCacheDir();
		File mVoicePath = new File(mDir.getAbsolutePath() + "/playerVoice/");
		if (!mVoicePath.exists()) {
			mVoicePath.mkdir();
		}
		result = mVoicePath.getAbsolutePath() + "/";
		return result;
	}

	public static void goToSetting() {
		handleMsg(DeviceHandler.OPEN_SETTING, null);
	}

	/**
	 * Without an activity or handler, the request is silently dropped. A null bundle leaves a
	 * message that carries only what.
	 */
	private static void handleMsg(int what, Bundle bundle) {
		Handler handler = getHandler();
		if (handler != null) {
			Message msg = new Message();
			msg.what = what;
			if (bundle != null) {
				msg.setData(bundle);
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * Declared native, so its library must be loaded before the first call; GameActivity's static
	 * block loads "game".
	 */
	public static native void loadFileEnd();

	public static void pickLocalPic(int serverId, int playerId) {
		Bundle bundle = new Bundle();
		bundle.putInt("serverId", serverId);
		bundle.putInt("playerId", playerId);
		// The handler receives the two ids under the keys "serverId" and "playerId".
		handleMsg(DeviceHandler.OPEN_LOCALPIC, bundle);
	}

	public static int playVoiceWithFile(String filePath) {
		return AudioRecordManager.getInstance().playVoice(filePath);
	}

	public static void recording() {
		AudioRecordManager.getInstance().recording();
	}

	public static void removeWebView() {
		handleMsg(DeviceHandler.CLOSE_NOTICE_WEB, null);
	}

	public static native void safeFileInfo(int playerID, String fullPlayerName, String timeStamp);

	public static void setOpenMultipleTouch(String serializedParam) {
		Bundle bundleParam = NUtil.parseParams(serializedParam);
		// Boolean.valueOf is true only for "true" in any case, so a missing "isOpen" key turns
		// multi-touch off.
		Cocos2dxGLSurfaceView.getInstance().setMultipleTouch(Boolean.valueOf(bundleParam.getString("isOpen")));
	}

	public static void showBrowser(String urlStr) {
		Log.i(tag, "接收到调用DeviceHandler.Show_Browser");
		// The URL goes to NUtil.handleMsg with 0 rather than in a Bundle, unlike showWebView.
		NUtil.handleMsg(DeviceHandler.Show_Browser, urlStr, 0, getHandler());

	}

	public static void showUpdateWebView(String urlStr) {

		NUtil.handleMsg(DeviceHandler.OPEN_UPDATE_WEB, urlStr, 0, getHandler());
	}

	public static void showWebView(String urlStr, int width, int height) {
		Bundle bundle = new Bundle();
		bundle.putString("URL", urlStr);
		bundle.putInt("width", width);
		bundle.putInt("height", height);
		// Size comes with the URL; removeWebView closes the same view with CLOSE_NOTICE_WEB.
		handleMsg(DeviceHandler.OPEN_NOTICE_WEB, bundle);
	}

	/**
	 * Equivalent to handleMsg(START_DETACT_GPS, null), reaching the handler through the activity
	 * directly.
	 */
	public static void startDetactGPS() {
		GameActivity activity = GameActivity.getGameActivity();
		if (activity != null) {
			DeviceHandler handler = activity.getHandler();
			if (handler != null) {
				Message msg = new Message();
				msg.what = DeviceHandler.START_DETACT_GPS;
				handler.sendMessage(msg);
			}
		}
	}

	public static void startRec(String resourcePath) {
		AudioRecordManager.getInstance().startRecord(resourcePath);
	}

	public static void stopPlayVoice() {
		AudioRecordManager.getInstance().stopPlayVoice();
	}

	public static void stopRec() {
		AudioRecordManager.getInstance().stopRecord();
	}

	/**
	 * updateApp and updateAppApk both send UPDATE_APK. This one carries the URL in the bundle under
	 * "url".
	 */
	public static void updateApp(String urlStr) {
		Bundle bundle = new Bundle();
		bundle.putString("url", urlStr);
		handleMsg(DeviceHandler.UPDATE_APK, bundle);
	}

	public static void updateAppApk(String url) {
		Log.i(tag, "接收到调用DeviceHandler.UPDATE_APK");
		// The URL is handed to NUtil.handleMsg together with 0, not wrapped in a Bundle.
		NUtil.handleMsg(DeviceHandler.UPDATE_APK, url, 0, getHandler());
	}
}
