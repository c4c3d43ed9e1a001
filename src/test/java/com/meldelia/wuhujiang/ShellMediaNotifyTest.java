/*
 * Checks location updates, the intro video, local alarms and server-fed notifications by starting
 * the game with GameLauncher and reading Robolectric's shadow AlarmManager, NotificationManager,
 * MediaPlayer and log. Alarms are found by their PendingIntent request code and fired through the
 * shadow, after which the launcher settles so their handling runs. Server notifications come from
 * a local HttpServer; its URL and the version code are set as system properties and cleared in
 * finally. Time is the shadow clock, moved on by wait and settle steps.
 */
package com.meldelia.wuhujiang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meldelia.wuhujiang.notification.NotifyService;
import com.meldelia.wuhujiang.notification.notifyObject.NotifyObject;
import com.meldelia.wuhujiang.video.VideoView;
import com.meldelia.wuhujiang.youai.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import launcher.GameLauncher;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;

/** Location, intro video, local alarms and server notifications, from the start. */
@RunWith(GameLauncher.Runner.class)
public class ShellMediaNotifyTest {
	/**
	 * The application and its alarm and notification managers, whose shadows the helpers read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Test
	public void gpsAsksOnceAndHandsOnTheFix() {
		GameLauncher.start();
		// A direct call and a bridge call together are expected to log one location; each later
		// bridge call adds one.
		DeviceInterface.startDetactGPS();
		GameLauncher.step("DeviceInterface startDetactGPS");
		assertEquals(1, fixesLogged());
		GameLauncher.step("DeviceInterface startDetactGPS");
		assertEquals(2, fixesLogged());
	}

	@Test
	public void introVideoSkippedByTouchOrButton() {
		// A 30 s video for Lua callback 7; the skip button is the first child of the decor's last
		// child and starts disabled.
		ViewGroup decor = playIntro(30000, 7);
		Button skip = (Button) ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
		assertFalse(skip.isEnabled());
		// A touch on the video is expected to ask whether to skip; watching on closes the
		// question.
		video(decor).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(GameLauncher.screen().contains("跳过开场视频？"));
		GameLauncher.step("tap 观看");
		// After 8 s the skip button is expected to be enabled.
		GameLauncher.step("wait 8000");
		assertTrue(skip.isEnabled());
		skip.performClick();
		// Skip, then confirming: callback 7 gets {} and the video view leaves the decor.
		assertTrue(GameLauncher.step("tap 跳过").contains("lua 7: {}"));
		assertNull(video(decor));
		assertFalse(skip.isShown());
	}

	@Test
	public void introVideoEndCallsLua() {
		ViewGroup decor = playIntro(3000, 8);
		// With the step's own 1.05 s the 3 s clip ends inside this wait.
		assertTrue(GameLauncher.step("wait 2500").contains("lua 8: {}"));
		assertNull(video(decor));
		// a second video, which ends while its skip dialog is open
		GameLauncher.step("VideoPlayer playVideo opening mp4 9");
		video(decor).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(GameLauncher.step("wait 2500").contains("lua 9: {}"));
		// Tapping skip after the video already ended must print no exception.
		assertFalse(GameLauncher.step("tap 跳过").contains("Exception"));
	}

	@Test
	public void localAlarmPostsAlarmTitleAndCancelAllClearsIt() throws Exception {
		GameLauncher.start();
		// The test expects request code 201 and a trigger two hours after the shadow clock's
		// current time.
		GameLauncher.step("MainActivity setAlamsData 1<team>0<team>12<team>0<team>体力已满 " + today(10, 0, 30) + " 0");
		// Finish and settle before looking, since the alarm is expected only once the activity has
		// finished.
		GameLauncher.current().finish();
		GameLauncher.settle(0);
		long inTwoHours = ShadowSystem.currentTimeMillis() + 2 * 3600000L;
		ScheduledAlarm alarm = alarm(201);
		// 5 s slack for time the steps let pass.
		assertEquals(inTwoHours, alarm.triggerAtTime, 5000.0);
		fire(alarm);
		Notification n = shadowOf(nm).getNotification(201);
		// Title is expected to be the app name, text the alarm message.
		assertEquals("Wuhujiang", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("体力已满", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		GameLauncher.start();
		GameLauncher.step("MainActivity setAlamsData 1<team>0<team>12<team>0<team>体力已满 " + today(10, 0, 30) + " 0");
		GameLauncher.current().finish();
		GameLauncher.settle(0);
		assertNotNull(alarm(201));
		// Cancelling all is expected to drop alarm 201 and clear every notification, the one
		// posted above included.
		GameLauncher.step("MainActivity cancleAllAllarmsStatic");
		assertNull(alarm(201));
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void alarmSetAfterLongWaitFiresAtItsTime() {
		GameLauncher.start();
		GameLauncher.step("wait 120000");
		GameLauncher.step("MainActivity setAlamsData 2<team>0<team>8<team>30<team>粮草已满 " + today(8, 29, 0) + " 0");
		GameLauncher.current().finish();
		GameLauncher.step("wait 0");
		// Set after the clock moved 120 s, the trigger is still expected 60 s after the current
		// time.
		assertEquals(ShadowSystem.currentTimeMillis() + 60000, alarm(202).triggerAtTime, 5000.0);
		String out = GameLauncher.step("wait 61000");
		// 61 s passes the trigger; the notification is expected to print before the alarm line.
		assertTrue(out.contains("notification 202: Wuhujiang: 粮草已满\nalarm fired: 202\n"));
	}

	@Test
	public void serverNotificationsScheduledOncePerItemForThisVersion() throws Exception {
		AtomicInteger fetches = new AtomicInteger();
		// an hour after the start, on the phone's clock, which the start sets to the real time
		long at = System.currentTimeMillis() + 3600000L;
		// Items 7 and 9 list version 3, set below; item 8 only version 2; item 9 is one minute
		// later.
		byte[] list = ("[{\"id\":7,\"title\":\"活动\",\"message\":\"开服\",\"time\":\"" + at + "\",\"versionCodeList\":[3]},"
				+ "{\"id\":8,\"title\":\"旧版\",\"message\":\"x\",\"time\":\"" + at + "\",\"versionCodeList\":[2]},"
				+ "{\"id\":9,\"title\":\"礼包\",\"message\":\"y\",\"time\":\"" + (at + 60000) + "\",\"versionCodeList\":[3]}]").getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/notify", ex -> {
			ex.sendResponseHeaders(200, list.length);
			ex.getResponseBody().write(list);
			ex.close();
			// Counted after the body is sent; fetch() joins the service's threads before reading
			// the count.
			fetches.incrementAndGet();
		});
		server.start();
		System.setProperty("postNotifyURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/notify");
		System.setProperty("versionCode", "3");
		try {
			GameLauncher.start();
			// the player leaves the game; the check that bringing Wi-Fi up at start scheduled fetches the list
			GameLauncher.current().finish();
			// Fetch 1 is expected to schedule item 7 at its exact time and skip item 8.
			fetch(fetches, 1);
			ScheduledAlarm item = alarm(7);
			assertEquals(at, item.triggerAtTime);
			assertNull(alarm(8));
			fire(item);
			Notification n = shadowOf(nm).getNotification(NotifyService.PostNetNotification);
			assertEquals("活动", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals("开服", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			// A connectivity broadcast leads to fetch 2, after which item 7, already shown, is
			// expected not to be scheduled again.
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			fetch(fetches, 2);
			assertNull(alarm(7));
			// the player is back in the game when item 9's time comes: it waits an hour, as item 9
			GameLauncher.start();
			// With the game running, firing item 9 is expected to reschedule it an hour on under
			// the same code, still titled 礼包.
			fire(alarm(9));
			ScheduledAlarm later = alarm(9);
			assertEquals(ShadowSystem.currentTimeMillis() + 3600000, later.triggerAtTime, 5000.0);
			assertEquals("礼包", shadowOf(later.operation).getSavedIntent().getStringExtra("title"));
		} finally {
			server.stop(0);
			System.clearProperty("postNotifyURL");
			System.clearProperty("versionCode");
		}
	}

	@Test
	public void alarmTimeSameMinuteAndSeasons() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		MainActivity.setAlamsData("", String.valueOf(today(10, 0, 30)), 2);
		long day = 24 * 3600000L, twoHours = 2 * 3600000L;
		// Expected offsets: 10:00 a day on, 9:00 an hour less, 12:00 two hours on in season 2, a
		// day more in season 3, three days more in season 1.
		assertAlarm(day, main, 10, 0, 0);
		assertAlarm(day - 3600000L, main, 9, 0, 0);
		assertAlarm(twoHours, main, 12, 0, 2);
		assertAlarm(day + twoHours, main, 12, 0, 3);
		assertAlarm(3 * day + twoHours, main, 12, 0, 1);
	}

	@Test
	public void notifyObjectValidOnlyForListedVersions() throws Exception {
		NotifyObject listed = new NotifyObject();
		listed.loadJson(new JSONObject("{\"id\":1,\"versionCodeList\":[3,5]}"));
		assertTrue(listed.isVersionInVersionCodeList(5));
		assertFalse(listed.isVersionInVersionCodeList(4));
		NotifyObject unlisted = new NotifyObject();
		unlisted.loadJson(new JSONObject("{\"id\":2}"));
		// With no versionCodeList no version counts, not even 0.
		assertFalse(unlisted.isVersionInVersionCodeList(0));
	}

	private static void assertAlarm(long offset, MainActivity main, int hour, int min, int season) {
		long before = ShadowSystem.currentTimeMillis();
		long t = main.getAlarmTime(hour, min, season);
		// t minus offset must fall between the clock reads taken before and after the call.
		assertTrue(t - offset >= before && t - offset <= ShadowSystem.currentTimeMillis());
	}

	private ViewGroup playIntro(int durationMs, int fn) {
		Activity main = GameLauncher.start();
		// Set before playVideo so the player reports durationMs.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		GameLauncher.step("VideoPlayer playVideo opening mp4 " + fn);
		ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
		assertNotNull(video(decor));
		return decor;
	}

	private static View video(ViewGroup decor) {
		// The video view is a direct child of the decor; null once it is removed.
		for (int i = 0; i < decor.getChildCount(); i++)
			if (decor.getChildAt(i) instanceof VideoView) return decor.getChildAt(i);
		return null;
	}

	private static int fixesLogged() {
		int n = 0;
		// Counts entries under tag MyLocationListener that carry latitude 31.33.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MyLocationListener")) n += l.msg.contains("latitude=31.33") ? 1 : 0;
		return n;
	}

	/** The connectivity check's alarm, ten minutes after the broadcast (start's, some 16 s ago), fired: the service fetches the list (fetch number n). */
	private void fetch(AtomicInteger fetches, int n) throws Exception {
		GameLauncher.settle(0);
		ScheduledAlarm alarm = alarm(0);
		// 30 s slack for time since the broadcast.
		assertEquals(ShadowSystem.currentTimeMillis() + 600000, alarm.triggerAtTime, 30000.0);
		fire(alarm);
		// Fetch work runs on threads whose class name starts with NotifyService's; each is joined
		// for up to 5 s so the count is final.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(NotifyService.class.getName())) t.join(5000);
		assertEquals(n, fetches.get());
	}

	private ScheduledAlarm alarm(int requestCode) {
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
			if (shadowOf(a.operation).getRequestCode() == requestCode) return a;
		return null;
	}

	private void fire(ScheduledAlarm alarm) {
		shadowOf(am).fireAlarm(alarm);
		// Settles 200 ms so whatever the alarm starts can finish.
		GameLauncher.settle(200);
	}

	private static long today(int hour, int min, int sec) {
		// Today in the default time zone; milliseconds are kept from the current time, not zeroed.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, sec);
		return c.getTimeInMillis();
	}
}
