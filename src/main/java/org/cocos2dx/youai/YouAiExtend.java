/*
 * Mirrors packaged assets under "res" into a file-system root, and posts requests to open or close
 * a notice web view to the game activity's handler. setAssetManager must run before
 * copyAssetsToResRoot. That method stores the trimmed root in RES_ROOT, walks the asset tree
 * breadth-first into a file list, filters the list by suffix and passes each path to
 * createExternalStoragePrivateFile, which reads RES_ROOT. The web view helpers build a Message and
 * send it only when both the activity and its handler exist.
 */
package org.cocos2dx.youai;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.message.DeviceHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

public class YouAiExtend {
	/**
	 * Set on each copy run. Targets keep the full asset path, so "res/ui/a.png" lands at
	 * RES_ROOT/res/ui/a.png.
	 */
	private static String RES_ROOT = null;
	private static AssetManager assets = null;

	public static void setAssetManager(AssetManager assets) {
		YouAiExtend.assets = assets;
	};

	/**
	 * 将assets中res目录（或res/_whereSub子目录）下的文件，按照相同的路径结构逐个复制到_resRoot目录中<br/>
	 * 名称中不含"."的条目视为文件夹并继续遍历；_suffixLimited不为空时只复制以其结尾的文件<br/>
	 * */
	public static void copyAssetsToResRoot(String _resRoot,
			String _suffixLimited, String _whereSub) {
		try {
			RES_ROOT = _resRoot.trim();
			// 所有文件
			ArrayList<String> allFiles = new ArrayList<String>();
			// 待遍历的目录
			LinkedList<String> foldersShouldCreate = new LinkedList<String>();
			// 初始化目录列表
			String assetsSubPath = "res";
			if (_whereSub != null) {
				if (!_whereSub.trim().equals("")) {
					assetsSubPath += "/" + _whereSub.trim();
				}
			}
			// Only IOException is caught, so a null asset manager or a null root throws out of
			// this method.
			String[] sub = assets.list(assetsSubPath);
			for (int i = 0; i < sub.length; i++) {
				// A name counts as a file only when a dot follows its first character. ".nomedia"
				// has its dot at index 0, so it is queued as a folder and then listed as a file by
				// the else branch below, because its path contains a dot.
				if (sub[i].indexOf(".") > 0) {
					allFiles.add(assetsSubPath + "/" + sub[i]);
				} else {
					foldersShouldCreate.add(assetsSubPath + "/" + sub[i]);
				}
			}

			// 遍历所有文件夹
			while (foldersShouldCreate.isEmpty() == false) {
				// Taking from the front while appending children at the back visits folders level
				// by level.
				String sPath = foldersShouldCreate.removeFirst();
				// The test covers the whole path, so a dot in the sub-folder argument makes every
				// queued entry a file.
				if (sPath.indexOf(".") < 0) {
					String[] sSub = assets.list(sPath);
					if (sSub == null) {
						continue;
					}
					for (int j = 0; j < sSub.length; j++) {
						if (sSub[j].indexOf(".") < 0) {
							foldersShouldCreate.add(sPath + "/" + sSub[j]);
						} else {
							allFiles.add(sPath + "/" + sSub[j]);
						}
					}

				} else {
					allFiles.add(sPath);
				}
			}
			// 遍历所有文件copy
			String filter = _suffixLimited == null ? "" : _suffixLimited;
			filter = filter.trim();
			for (String sF : allFiles) {
				// An empty or blank suffix copies every file, while ".png" copies only paths
				// ending in ".png".
				if (filter.length() > 0) {
					if (!sF.endsWith(filter)) {
						continue;
					}
				}
				Log.i("cocos2dxNetwork", "copy to RES_ROOT files=" + sF);
				createExternalStoragePrivateFile(assets, sF);
			}

		} catch (IOException e) {
			e.printStackTrace();
			Log.w("cocos2dxcopyAssetsToResRoot",
					"copyAssetsToResRoot Error writing ", e);
		}
	}

	/**
	 * 从assets复制文件至RES_ROOT下的相同路径<br/>
	 * 如果有了该文件，就不在复制...
	 * */
	private static void createExternalStoragePrivateFile(AssetManager _am,
			String _path) {
		File file = new File(RES_ROOT, _path);
		// An existing file is never overwritten, so a rerun keeps earlier copies even if the asset
		// has changed.
		if (file.exists()) {
			Log.i("cocos2d-x android info", "exists file=" + file.getAbsolutePath());
		} else {
			// Parent folders are created first so that FileOutputStream can open the file.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// Copies the asset in 4 KB reads until its end.
			try {
				InputStream is = _am.open(_path);
				OutputStream os = new FileOutputStream(file);
				byte[] data = new byte[4096];
				int len;
				while ((len = is.read(data)) != -1) {
					os.write(data, 0, len);
				}
				is.close();
				os.close();
				Log.i("cocos2d-x android info", "copyed file=" + file.getAbsolutePath());
			} catch (IOException e) {
				Log.w("cocos2dxExternalStorage", "Error writing " + file, e);
			}
		}
	}
	
	private static void showWebView(String url, int width, int height) {
		GameActivity GA = GameActivity.getGameActivity();
		DeviceHandler webViewHandler = GA != null ? GA.getHandler() : null;
		// Without a live activity and handler, the request is dropped silently.
		if (GA != null && webViewHandler != null) {
			Message message = new Message();
			Bundle data = new Bundle();
			data.putString("URL", url);
			data.putInt("width", width);
			data.putInt("height", height);
			message.setData(data);
			message.what = DeviceHandler.OPEN_NOTICE_WEB;
			webViewHandler.sendMessage(message);
		}
	}
	
	private static void removeWebView(){
		GameActivity GA = GameActivity.getGameActivity();
		DeviceHandler deviceHandler = GA != null ? GA.getHandler() : null;
		if (GA != null && deviceHandler != null) {
			Message message = new Message();
			// Closing needs no data, so only the what code identifies the request.
			message.what = DeviceHandler.CLOSE_NOTICE_WEB;
			deviceHandler.sendMessage(message);
		}
	}
	

}
