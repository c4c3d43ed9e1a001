/*
 * Cleans a log directory in the background. a() starts a thread running c built with this
 * instance. b() sorts the file names and picks the newest file that is not today's log. It passes
 * that file through a helper, wraps the result as error JSON and hands it to
 * uploadChecker.a(String). It then deletes the older files, and keeps the picked file only when
 * that call returns false.
 */
package com.alipay.b.a.a.e;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public final class b {
	/**
	 * 指向log日志文件所在的文件夹
	 */
	private File logDir = null;
	private com.alipay.b.a.a.c.a_2 uploadChecker = null;

	public b(String destination, com.alipay.b.a.a.c.a_2 uploadChecker) {
		logDir = new File(destination);
		this.uploadChecker = uploadChecker;
	}

	/**
	 * Builds {"type":"id","error":detect}, or returns "" if building the object throws.
	 */
	private static String toErrorJson(String detect) {
		JSONObject errorJsonObj = new JSONObject();
		String ret = "";

		try {
			errorJsonObj.put("type", "id");
			errorJsonObj.put("error", detect);
		} catch (Exception e) {
			return ret;
		}
		ret = errorJsonObj.toString();
		return ret;
	}

	final void b() {
		synchronized (this) {
			// 当文件夹存在并且不是空文件夹的时候
			if (null == logDir || !logDir.exists() || !logDir.isDirectory() || logDir.list().length == 0) {
				return;
			}
			List<String> files = new ArrayList<String>();
			for (String file : logDir.list()) {
				files.add(file);
			}
			// Names of the form yyyyMMdd.log sort lexically in date order, so the last entry is
			// the newest.
			Collections.sort(files);

			// 获取最后一个文件的文件名
			String path = files.get(files.size() - 1);
			int fileNum = files.size();
			Date currentTime = Calendar.getInstance().getTime();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
			String logName = simpleDateFormat.format(currentTime) + ".log";
			// 最后一个文件是当天日志时，改用倒数第二个文件
			if (path.equals(logName)) {

				// 如果发现只有当前日志文件一个文件的时候，不考虑删除
				if (files.size() >= 2) {
					path = files.get(files.size() - 2);
					fileNum--;
				} else {
					return;
				}
			}
			String target = com.alipay.b.a.a.a.b.a(logDir.getAbsolutePath(), path);
			target = toErrorJson(target);
			// 上传失败时保留该文件
			if (!uploadChecker.a(target)) {
				fileNum--;
			}
			// Worked case: with three files, the last being today's log, path is the second file
			// and fileNum is 2. A successful upload deletes indices 0 and 1; a failed one deletes
			// only index 0. Today's file is never reached.
			for (int i = 0; i < fileNum; i++) {
				String namePath = files.get(i);
				File gettedFile = new File(logDir, namePath);
				gettedFile.delete();

			}
		}
	}

	public final void a() {
		c cleanTask = new c(this);
		new Thread(cleanTask).start();
	}

}
