/*
 * Runs the Lua bridge's device jobs on the GameLauncher's phone, each test from a fresh start, and
 * checks the printed trace, files on disk and Robolectric shadows. Before each test System.out
 * becomes a tee writing both to the previous stream and to printed, so a test can search
 * everything output since start, and restore puts the previous stream back. Recording is checked
 * through the MediaRecorder held inside AudioRecordManager and playback through every MediaPlayer
 * created. Update downloads are served by a one-shot socket server; crash logging, file traversal
 * and parameter parsing are checked partly by direct calls.
 */
package com.meldelia.wuhujiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meldelia.wuhujiang.audiorecord.AudioRecordManager;
import com.meldelia.wuhujiang.crashlog.CrashHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.GameLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/** The device jobs behind the Lua bridge, each from the start on the launcher's phone. */
@RunWith(GameLauncher.Runner.class)
public class ShellDeviceTest {

	/**
	 * Everything printed since start(); tests reset it to see only later output.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private PrintStream stdout;
	private Activity main;

	@Before
	public void start() {
		stdout = System.out;
		// Every byte goes to the previous stream and the buffer, with autoflush on.
		System.setOut(new PrintStream(new OutputStream() {
			@Override public void write(int b) { stdout.write(b); printed.write(b); }
		}, true));
		// main is the activity start() returns; text() reads its string resources.
		main = GameLauncher.start();
	}

	@After
	public void restore() {
		System.setOut(stdout);
	}

	private String text(int id) {
		return main.getText(id).toString();
	}

	@Test
	public void clipboardAndVibration() {
		// Each step returns its own output; the \n pins the match to the end of the line.
		assertTrue(GameLauncher.step("SDKInterface setClipboardData {\"clipData\":\"abc\"}").contains("clipboard: abc\n"));
		assertTrue(GameLauncher.step("SDKInterface notifyVibrate").contains("vibrate: 100 ms\n"));
	}

	@Test
	public void deviceInfoGoesToLua() {
		// The trailing number is the Lua callback id, echoed as "lua N:" before the JSON result.
		assertTrue(GameLauncher.step("DevicesUtils checkNet 1").contains("lua 1: {\"networkType\":\"TYPE_WIMAX\"}"));
		assertTrue(GameLauncher.step("DevicesUtils getDeviceImei 2").contains("lua 2: {\"imei\":\"866001020304050\"}"));
		assertTrue(GameLauncher.step("DevicesUtils getDeviceMacAddress 3").contains("lua 3: {\"macAddress\":\"02:11:22:33:44:55\"}"));
		assertTrue(GameLauncher.step("DevicesUtils getDeviceModel 4").contains("lua 4: {\"deviceModel\":\"MI 8\"}"));
		assertTrue(GameLauncher.step("DevicesUtils getSystemVersion 5").contains("lua 5: {\"systemVersion\":\"9\"}"));
		assertTrue(GameLauncher.step("DevicesUtils getLocalIpAddress 6").contains("lua 6: {\"localIp\":\""));
		assertTrue(GameLauncher.step("DevicesUtils getNetWorkState 7").contains("lua 7: {\"state\":\"true\"}"));
		// Calls without a callback id print "returns" and their value instead.
		assertTrue(GameLauncher.step("DevicesUtils isGpsEnable").contains("returns true"));
		assertTrue(GameLauncher.step("DeviceInterface getImei").contains("returns 866001020304050"));
		// no network at all: the plain error, not a failed lookup
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(GameLauncher.step("DevicesUtils checkNet 8").contains("lua 8: {\"networkType\":\"GET_NET_TYPE_ERROR\"}"));
	}

	@Test
	public void headPictureFromGallery() throws Exception {
		// A PICK intent is expected; 3 and 7 come back in the updateHead line, and 7 names
		// head7.png.
		assertTrue(GameLauncher.step("DeviceInterface pickLocalPic 3 7").contains("action=android.intent.action.PICK"));
		// the user's photo, picked in the gallery app
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_1.png");
		photo.getParentFile().mkdirs();
		try (OutputStream o = new FileOutputStream(photo)) {
			// 1280×960 in; the saved head is expected to be 640×640.
			Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		GameLauncher.step("pick " + photo);
		String head = DeviceInterface.getHeadPath() + "head7.png";
		// checkFileExist with 0 is expected to find the head file, with 1 to give null.
		assertEquals(head, DeviceInterface.checkFileExist("head7.png", 0));
		assertNull(DeviceInterface.checkFileExist("head7.png", 1));
		Bitmap saved = BitmapFactory.decodeFile(head);
		assertEquals(640, saved.getWidth());
		assertEquals(640, saved.getHeight());
		assertTrue(printed.toString().contains("engine updateHead " + head + " 3 7"));

		GameLauncher.step("DeviceInterface pickLocalPic 3 7");
		GameLauncher.step("pick");
		assertTrue(printed.toString().contains("engine cancelUploadHead"));
		// a picture whose file name has no extension
		File plain = new File(photo.getParent(), "IMG_2");
		photo.renameTo(plain);
		// Reset so the next check sees only this pick's output.
		printed.reset();
		GameLauncher.step("DeviceInterface pickLocalPic 3 8");
		GameLauncher.step("pick " + plain);
		assertTrue(printed.toString().contains("engine updateHead " + DeviceInterface.getHeadPath() + "head8.png 3 8"));

		String voice = DeviceInterface.getVoicePathRoot();
		// For each diy_<a>_<b>[_hd] file the expected line is "<a> <name without extension> <b>",
		// e.g. diy_13_999_hd.png gives 13 diy_13_999_hd 999.
		for (String f : new String[] {voice + "diy_12_345.amr", head.replace("head7.png", "diy_12_678.png"), head.replace("head7.png", "diy_13_999_hd.png")})
			new File(f).createNewFile();
		printed.reset();
		GameLauncher.step("DeviceInterface TraversalAllFilesFromDir " + DeviceInterface.getHeadPath() + " " + voice);
		// Drops every line not starting with "engine ".
		String engine = printed.toString().replaceAll("(?m)^(?!engine ).*\n", "");
		for (String f : new String[] {"12 diy_12_345 345", "12 diy_12_678 678", "13 diy_13_999_hd 999"}) assertTrue(engine.contains("engine safeFileInfo " + f + "\n"));
		// Four lines in all, loadFileEnd last, so head7.png and head8.png are expected not to be
		// listed.
		assertTrue(engine.endsWith("\nengine loadFileEnd\n") && engine.split("\n").length == 4);
	}

	@Test
	public void voiceRecordAndPlay() throws Exception {
		List<MediaPlayer> players = new ArrayList<>();
		// Keeps every MediaPlayer made from here on to check its last state.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(p));
		GameLauncher.step("DeviceInterface startRec 8");
		ShadowMediaRecorder rec = shadowOf(recorder());
		String file = DeviceInterface.getVoicePathRoot() + "8.amr";
		assertEquals(file, rec.getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, rec.getState());
		// Starting again while recording is refused with a toast.
		assertTrue(GameLauncher.step("DeviceInterface startRec 8").contains("toast: now is Recording"));
		GameLauncher.step("wait 1500");
		GameLauncher.step("DeviceInterface stopRec");
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, rec.getState());
		assertTrue(GameLauncher.step("DeviceInterface getVoiceFilePath").contains("returns " + file));

		GameLauncher.step("DeviceInterface startRec 9");
		rec = shadowOf(recorder());
		// 21 s with no stop: the next "recording" step is expected to toast rectoolong and release
		// the recorder.
		GameLauncher.step("wait 21000");
		assertTrue(GameLauncher.step("DeviceInterface recording").contains("toast: " + text(R.string.rectoolong)));
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, rec.getState());

		// what the microphone wrote: 8.amr lasted 4.7 s (each step lets 1.05 s pass after it, wait 1500 1.55 s more)
		assertTrue(GameLauncher.step("DeviceInterface getVoiceDuration " + file).contains("returns 4"));
		assertTrue(GameLauncher.step("DeviceInterface playVoiceWithFile " + file).contains("returns 4"));
		// Playing again while a play is on is expected to return 0.
		assertTrue(GameLauncher.step("DeviceInterface playVoiceWithFile " + file).contains("returns 0"));
		GameLauncher.step("DeviceInterface stopPlayVoice");
		assertTrue(GameLauncher.step("DeviceInterface playVoiceWithFile " + file).contains("returns 4"));
		// Lets the 4.7 s clip end so its player is released too.
		GameLauncher.step("wait 5000");
		// each player, stopped or played to its end, was released
		assertEquals(3, players.size());
		for (MediaPlayer p : players) assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
	}

	@Test
	public void failedRecordingsLeaveTheMicrophoneFree() throws Exception {
		// stopped before any sound was taken: the microphone's stop fails
		DeviceInterface.startRec("6");
		ShadowMediaRecorder rec = shadowOf(recorder());
		// Called directly, not through a step, so no time passes between start and stop.
		DeviceInterface.stopRec();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, rec.getState());
		// the voice folder cannot be written: the microphone's prepare fails
		File voice = new File(DeviceInterface.getVoicePathRoot());
		voice.delete();
		// A regular file now holds the folder's path.
		voice.createNewFile();
		GameLauncher.step("DeviceInterface startRec 7");
		voice.delete();
		// With the file gone, this start is expected to record without the "now is Recording"
		// toast, so the failed start left no recorder running.
		assertFalse(GameLauncher.step("DeviceInterface startRec 7").contains("toast: now is Recording"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder()).getState());
	}

	private static MediaRecorder recorder() {
		// Two reflective hops: the manager's recorder field holds an object whose own recorder
		// field is the MediaRecorder.
		Object r = ReflectionHelpers.getField(AudioRecordManager.getInstance(), "recorder");
		return ReflectionHelpers.getField(r, "recorder");
	}

	@Test
	public void webPagesAndSettings() {
		// While a web view is up, a step's output shows its URL in angle brackets.
		assertTrue(GameLauncher.step("DeviceInterface showWebView https://notice.example/a.html 400 300").contains("<https://notice.example/a.html>"));
		assertFalse(GameLauncher.step("DeviceInterface removeWebView").contains("<https://notice.example/a.html>"));
		assertTrue(GameLauncher.step("DeviceInterface showBrowser {\"url\":\"https://bbs.example/\"}").contains("intent: https://bbs.example/\n"));
		assertTrue(GameLauncher.step("DeviceInterface showUpdateWebView {\"url\":\"https://dl.example/\"}").contains("intent: https://dl.example/\n"));
		assertTrue(GameLauncher.step("DeviceInterface goToSetting").contains("action=android.settings.WIRELESS_SETTINGS"));
	}

	/** A server on this machine that sends `length` bytes, then closes; it tells the length only when `told`. */
	private static int serve(int length, boolean told) throws Exception {
		// Backlog 1 and one accept: it answers a single connection, then try-with-resources closes
		// both sockets.
		ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket s = server; Socket c = s.accept()) {
				// Reads the request once before replying; its content is ignored.
				c.getInputStream().read(new byte[4096]);
				OutputStream o = c.getOutputStream();
				// Connection: close lets a client without a length read the body to end of stream.
				o.write(("HTTP/1.1 200 OK\r\n" + (told ? "Content-Length: " + length + "\r\n" : "") + "Connection: close\r\n\r\n").getBytes());
				byte[] body = new byte[length];
				Arrays.fill(body, (byte) 7);
				o.write(body);
			} catch (Exception ignored) { }
		}).start();
		// The port is read here, before the thread may close the socket.
		return server.getLocalPort();
	}

	@Test
	public void appUpdateDownloadsAndOffersInstall() throws Exception {
		// The file under external storage is expected to be 50000 bytes, the bar at 100 and
		// dismissed, and an install intent to carry the package-archive type.
		int port = serve(50000, true);
		String out = GameLauncher.step("DeviceInterface updateApp http://127.0.0.1:" + port + "/Wuhujiang.apk");
		out += GameLauncher.step("wait 3000");
		ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(100, bar.getProgress());
		assertFalse(bar.isShowing());
		assertTrue(out.contains("/Wuhujiang.apk#Intent;type=application/vnd.android.package-archive;end"));
		assertEquals(50000, new File(Environment.getExternalStorageDirectory(), "Wuhujiang.apk").length());
		assertTrue(out.contains("notification 0: " + text(R.string.UpdateText) + "100% " + text(R.string.UpdateTextEnd) + "\n"));
	}

	@Test
	public void appUpdateOfUntoldLengthCompletes() throws Exception {
		// With no Content-Length, progress is still expected to end at 100.
		String out = GameLauncher.step("DeviceInterface updateApp http://127.0.0.1:" + serve(50000, false) + "/Wuhujiang.apk");
		out += GameLauncher.step("wait 3000");
		assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
		assertTrue(out.contains("notification 0: " + text(R.string.UpdateText) + "100% " + text(R.string.UpdateTextEnd) + "\n"));
	}

	@Test
	public void appUpdateFromNowhereShowsError() {
		// The test relies on nothing answering at this port, so the download fails and the error
		// notification shows.
		String out = GameLauncher.step("DeviceInterface updateAppApk {\"url\":\"http://127.0.0.1:9/none.apk\"}");
		out += GameLauncher.step("wait 3000");
		assertTrue(out.contains("notification 0: " + text(R.string.DownLoadError) + "\n"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void copyAssetsKeepsExistingFiles() throws Exception {
		File root = new File(main.getFilesDir(), "resroot");
		File kept = new File(root, "res/config/notice.txt");
		kept.getParentFile().mkdirs();
		Files.write(kept.toPath(), "old".getBytes());
		// First copy is expected to bring server.json under res/config; the second is expected not
		// to create res/version.txt and to leave notice.txt as written.
		GameLauncher.step("YouAiExtend copyAssetsToResRoot " + root + " .json \"\"");
		assertEquals("{\"server\":\"s1\"}\n", new String(Files.readAllBytes(new File(root, "res/config/server.json").toPath())));
		GameLauncher.step("YouAiExtend copyAssetsToResRoot " + root + " \"\" config");
		assertFalse(new File(root, "res/version.txt").exists());
		assertEquals("old", new String(Files.readAllBytes(kept.toPath())));
	}

	@Test
	public void crashIsLoggedUntilReported() throws Exception {
		// a Lua call that throws, then a crash on another thread
		assertTrue(GameLauncher.step("DeviceInterface TraversalAllFilesFromDir /none \"\"").contains("crash: java.lang.NullPointerException"));
		Thread t = new Thread(() -> { throw new IllegalStateException("boom two"); });
		t.start();
		// join makes sure the uncaught-exception handler has run before the log is read.
		t.join();
		// written before the crash went on to the phone's handler
		String path = CrashHandler.getInstance().getFilePath();
		assertTrue(path.endsWith("/errorLog/whj_log.txt"));
		assertTrue(log().contains("\"fs\" is null") && log().contains("boom two"));
		// The other thread's crash shows in the output of the next step.
		assertTrue(GameLauncher.step("wait 0").contains("crash: java.lang.IllegalStateException: boom two"));
		CrashHandler.getInstance().postReport();
		// After postReport the path is expected to be empty, which log() reads as no log.
		assertEquals("", CrashHandler.getInstance().getFilePath());
	}

	private static String log() throws Exception {
		String p = CrashHandler.getInstance().getFilePath();
		// An empty path means no log file, so empty text is returned without reading.
		return p.isEmpty() ? "" : new String(Files.readAllBytes(new File(p).toPath()), "UTF-8");
	}

	@Test
	public void badJsonParamsAreDroppedButCallbackIsKept() {
		// Truncated JSON gives null.
		assertNull(NUtil.parseParams("{\"clipData\":"));
		List<Bundle> got = new ArrayList<>();
		// Message 34 with non-JSON params is still expected to reach the handler, with a Bundle
		// holding only callback id 12.
		NUtil.handleMsg(34, "not json", 12, new Handler(Looper.getMainLooper()) {
			@Override public void handleMessage(Message msg) { got.add(msg.getData()); }
		});
		// handleMessage runs only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.get(0).size());
		assertEquals(12, got.get(0).getInt("luaCallbackFunction"));
	}
}
