/*
 * Downloads a file over HTTP GET on a worker thread into the external storage root under
 * DeviceHandler.ApkPosition, then asks the system to install it. Progress goes to the game
 * activity's DeviceHandler as UPDATE_PROGRESS_BAR messages with arg1 0–100, or -1 when the request
 * or a stream operation throws. That handler is read from GameActivity when the object is built,
 * so the activity must exist before a DownLoadThread is created. After the stream is written and
 * closed, down() posts update() to the same handler, so the install intent is started from the
 * handler's thread.
 */
package com.meldelia.wuhujiang.dowload;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;

import com.meldelia.wuhujiang.GameActivity;
import com.meldelia.wuhujiang.message.DeviceHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownLoadThread extends Thread {
	private String downLoadUrl = "";

	public DownLoadThread(String url) {
		downLoadUrl = url;
	}

	/**
	 * Instance initializers run before the constructor body, so this lookup happens on whichever
	 * thread constructs the object; a null result makes run() return without downloading.
	 */
	DeviceHandler handler = GameActivity.getGameActivity().getHandler();

	/**
	 * update() is posted instead of called so startActivity runs on the handler's looper thread
	 * rather than on this worker thread.
	 */
	void down() {
		handler.post(new Runnable() {
			public void run() {
				update();
			}
		});
	}

	@Override
	public void run() {
		// In this early return no message is sent, so a progress dialog the handler already showed
		// gets no update.
		if (downLoadUrl == "" || downLoadUrl == null || handler == null)
			return;

		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(downLoadUrl);
		HttpResponse response;
		try {
			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();
			InputStream is = entity.getContent();
			FileOutputStream fileOutputStream = null;
			if (is != null) {
				File file = new File(Environment.getExternalStorageDirectory(),
						DeviceHandler.ApkPosition);
				int count = 0;
				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;
				// Starting at 0 means a 0% message is never sent; only a change in the whole
				// percent sends one. With length 2048 and two full 1024-byte reads, count 1024
				// sends 50 and count 2048 sends 100.
				int lastProgress = 0;
				while ((ch = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, ch);
					count += ch;
					// -1 when the server sends no length: the progress stays 0 until the end
					int progress = length > 0 ? (int) (100 * ((float) count / length)) : 0;
					if (lastProgress != progress) {
						Message msg = new Message();
						msg.arg1 = progress;
						msg.what = DeviceHandler.UPDATE_PROGRESS_BAR;
						handler.sendMessage(msg);
						lastProgress = progress;
					}
				}
				// With no known length every computed progress was 0, equal to lastProgress, so
				// nothing was sent in the loop; this single 100 lets the handler finish the
				// download.
				if (length <= 0)
					handler.sendMessage(handler.obtainMessage(DeviceHandler.UPDATE_PROGRESS_BAR, 100, 0));
			}
			if (fileOutputStream != null)
				fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
			// Reached only when every step above completed without an IOException.
			down();
		} catch (ClientProtocolException e) {
			// Both failure branches send arg1 -1, which DeviceHandler reads as a download error:
			// it dismisses its dialog and clears it.
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			msg.what = DeviceHandler.UPDATE_PROGRESS_BAR;
			handler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.arg1 = -1;
			msg.what = DeviceHandler.UPDATE_PROGRESS_BAR;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Points an ACTION_VIEW intent with the package-archive MIME type at the same path the
	 * download wrote, so the installer opens that file.
	 */
	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(),
						DeviceHandler.ApkPosition)),
				"application/vnd.android.package-archive");
		GameActivity.getGameActivity().startActivity(intent);
	}
}
