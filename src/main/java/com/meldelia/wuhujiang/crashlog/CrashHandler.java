/*
 * Installs itself as the process-wide handler for uncaught exceptions and appends each crash to a
 * log file under the cocos2d-x writable directory. init must run first, so that the previous
 * default handler and the context are kept. On a crash, handleException writes the date, message,
 * stack trace, app version and Build fields on a background thread, then control passes to the
 * previous handler. getFilePath, postReport and removeFile let other code find or delete the log
 * afterwards.
 */
package com.meldelia.wuhujiang.crashlog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String fileName = "whj_log.txt";
	/**
	 * Computed once at class load from Cocos2dxHelper's writable path.
	 */
	private static final String pathName = Cocos2dxHelper.getCocos2dxWritablePath() + "/errorLog/";

	/** Debug Log 开关 **/
	public static final boolean DEBUG = true;
	/** 系统默认的UncaughtException处理类 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/** CrashHandler实例 */
	private static CrashHandler INSTANCE;
	/** 程序的Context对象 */
	private Context mContext;

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (INSTANCE == null)
			INSTANCE = new CrashHandler();
		return INSTANCE;
	}

	private String getMobileInfo() {
		StringBuffer sb = new StringBuffer();
		// 利用反射获取 Build 的所有属性
		try {
			// Reads every declared field of Build through reflection as a static value; an
			// exception on any field, such as a null value, ends the loop and keeps only the lines
			// already appended.
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				String name = field.getName();
				String value = field.get(null).toString();
				sb.append(name + "=" + value);
				sb.append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 获取应用的版本名
	 * 
	 * @return
	 */
	private String getVersionInfo() {
		String version = "";
		try {
			// If init has not set mContext, this throws into the catch, and the method returns the
			// fixed unknown-version text.
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			version = pinfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = "版本号未知";
		}
		return version;
	}

	/**
	 * 自定义错误处理,收集错误信息并写入日志文件.
	 * 
	 * @param ex
	 * @return 始终返回false.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		// The stack and message are captured as final locals so the worker thread can read them.
		final StackTraceElement[] stack = ex.getStackTrace();
		final String message = ex.getMessage();

		// The file is written on a new thread; handleException waits up to 3 s for the write, so the
		// previous handler, which may kill the process, runs after it.
		final CountDownLatch written = new CountDownLatch(1);
		new Thread() {
			@Override
			public void run() {

				Looper.prepare();
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Log.d("TestFile", "SD card is not avaiable/writeable right now.");
					// Nothing is written, but the latch is still released so the crashing thread
					// does not wait the full timeout.
					written.countDown();
				} else {
					FileOutputStream trace;
					File file = createFile();

					try {
						trace = new FileOutputStream(file, true);

						// Entries are written back to back with no separators: date as yyyy-MM-dd,
						// then the message, each stack frame, and the version and Build text.
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
						Date curDate = new Date();
						String time = formatter.format(curDate);
						trace.write(time.getBytes());
						// String.valueOf writes the text null for a missing message rather than
						// throwing.
						trace.write(String.valueOf(message).getBytes());

						for (int i = 0; i < stack.length; i++) {
							trace.write(stack[i].toString().getBytes());

							Log.e("日志内容" + i, stack[i].toString());

						}
						String versionInfo = getVersionInfo();
						trace.write("手机版本信息".getBytes());
						trace.write(versionInfo.getBytes());

						String mobileInfo = getMobileInfo();
						trace.write("手机硬件信息".getBytes());
						trace.write(mobileInfo.getBytes());

						Log.e("保存异常日志文件,文件名字", fileName);
						trace.flush();
						trace.close();

					} catch (Exception e) {

					}
					// Counted down after the write attempt whether it succeeded or not, since the
					// catch swallows every error.
					written.countDown();

					Looper.loop();
				}
			}
		}.start();
		try {
			// Waits at most 3 seconds; if the write takes longer, crash handling continues without
			// waiting for it.
			written.await(3, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
		}
		// Always false, so uncaughtException hands off to the previous handler whenever one
		// exists.
		return false;
	}

	public File createFile() {
		File filePath = new File(pathName);
		File file = new File(pathName + fileName);
		// 如果文件夹不存在，则创建文件夹
		if (!filePath.exists()) {
			Log.d("TestFile", "Create the path:" + pathName);
			// mkdir creates only the last folder, so the parent writable directory must already
			// exist.
			filePath.mkdir();
		}

		if (!file.exists()) {
			Log.d("TestFile", "Create the file:" + fileName);
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return file;

	}

	/**
	 * Returns the full log path when the file exists, else an empty string.
	 */
	public String getFilePath() {
		String filePathName = "";
		File fileError = new File(pathName + fileName);
		if (fileError.exists()) {
			System.out.println("发现错误日志：" + pathName + fileName);
			filePathName = pathName + fileName;
		}
		return filePathName;

	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;
		// The prior handler is saved before it is replaced, so crashes still reach it after
		// logging.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 检测sd卡读写状态，清除errorreport
	 * 
	 */
	public void postReport() {
		// The log is deleted only when external storage reports mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.d("TestFile", "SD card is not avaiable/writeable right now.");
		} else {
			removeFile();
			Log.e("清除文件夹", "清除成功---");
		}
	}

	/**
	 * 删除错误日志文件
	 * 
	 */
	public void removeFile() {

		File fileError = new File(pathName + fileName);
		if (fileError.exists()) {
			fileError.delete();
		}
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// Reached only when no previous handler exists: the thread sleeps 3 s, then kills the
			// process and exits with status 10.
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}
}
