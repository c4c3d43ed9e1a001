/*
 * Boots the app in Robolectric on a simulated phone and drives it with one-line text steps,
 * printing what each step caused. start() clears the static registries, sets up the phone in
 * phone(), starts the float-view service, reports Wi-Fi, launches the launcher activity and
 * settles until the game activity is on top. step() runs tap, type, back, wait, pick or a
 * reflective static call. settle() then advances the main looper while pump() does the system's
 * part: services, activities started for a result, finishing activities and process death.
 * report() gathers logs, crashes, toasts, clipboard, vibration, notifications, alarms, the screen
 * and Lua bridge calls into printed(). All state is static, so start() must run before any step().
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.game.platform.SDKUtil;
import com.meldelia.wuhujiang.DeviceInterface;
import com.meldelia.wuhujiang.video.VideoPlayer;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.bmfloat.FloatViewService;
import com.torvenix.sdk.utils.GameBoxUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.lang.invoke.*;
import java.lang.reflect.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.regex.*;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android's and Lua's part of a run: starts the game as the home screen would, then plays the steps of
 * -Dlua=FILE (see README). Other tests call start() and step(line).
 */
@RunWith(GameLauncher.Runner.class)
public class GameLauncher {

	/**
	 * Prefixes tried in order by call() to find a class from a step's first word; the empty prefix
	 * comes first, so a fully qualified name is found before any guessed package.
	 */
	private static final String[] PACKAGES = {"", "com.meldelia.wuhujiang.", "com.meldelia.wuhujiang.devices.",
			"com.meldelia.wuhujiang.video.", "com.meldelia.wuhujiang.youai.", "org.cocos2dx.youai.", "org.cocos2dx.lib."};
	/**
	 * Activity controllers from bottom to top; launch() pushes, pump() removes finishing ones, and
	 * current() is the last one.
	 */
	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Request code each activity was started with, keyed by the activity instance; -1 means no
	 * result is wanted, so pump() delivers nothing to the activity below it.
	 */
	private static final Map<Object, Integer> requestCodes = new HashMap<>();
	/**
	 * Services by class name, created once and then sent startCommand for each further start; a
	 * stop removes and destroys the entry.
	 */
	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/**
	 * Alarm trigger times as seen by the last report(), diffed against the current ones to print
	 * set, fired or cancelled alarms.
	 */
	private static final Map<PendingIntent, Long> alarms = new HashMap<>();
	/**
	 * Last printed text per notification id, so a notification is printed again only when it is
	 * new or its text changed.
	 */
	private static final Map<Integer, String> notes = new HashMap<>();
	/**
	 * Concurrent because the default uncaught-exception handler may run on background threads;
	 * report() drains it.
	 */
	private static final Queue<String> crashes = new java.util.concurrent.ConcurrentLinkedQueue<>();
	/**
	 * Its authority is where phone() registers Gallery, and pick() returns this URI as the picked
	 * picture.
	 */
	private static final Uri GALLERY = Uri.parse("content://media/external/images/media/1");
	/**
	 * Header written at the start of each recording by Microphone.stop() and looked for by media()
	 * to tell recordings from other files.
	 */
	private static final byte[] AMR = "#!AMR\n".getBytes();
	/** The intro video's length on this phone. */
	private static final int VIDEO_MS = 15000;
	/**
	 * Collects what the current start() or step() prints; each of them replaces it with a new
	 * builder.
	 */
	private static StringBuilder out = new StringBuilder();
	/**
	 * Counts of toasts, Lua bridge calls and log items already printed; report() prints only the
	 * entries past these indexes, and start() resets them with the lists.
	 */
	private static int toasts, calls, logs;
	/**
	 * clip is the clipboard text last printed; last is the last value a called method returned,
	 * substituted for a "$" argument in call().
	 */
	private static String clip, last;
	/** The activity waiting for an answer from outside the app (the gallery), and its request code. */
	private static Activity asker;
	/**
	 * Request code of the pending pick, passed back to asker with the result by pick().
	 */
	private static int askCode;

	/** Robolectric's runner, with the game's Calendar on the phone's clock; the classes that start the game run with it. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> test) throws InitializationError { super(test); }
		/**
		 * Keeps Robolectric's own interceptors and adds PhoneCalendar, so instrumented calls to
		 * Calendar.getInstance are routed through it.
		 */
		@Override protected Collection<Interceptor> findInterceptors() {
			List<Interceptor> r = new ArrayList<>(super.findInterceptors());
			r.add(new PhoneCalendar());
			return r;
		}
	}

	/** Calendar.getInstance(…) in the app's code: the calendar it gives, set to the phone's clock (as System.currentTimeMillis() is). */
	public static class PhoneCalendar extends Interceptor {
		/**
		 * The MethodRef names the method only, so every getInstance overload is intercepted
		 * whatever its parameters.
		 */
		public PhoneCalendar() { super(new MethodRef(Calendar.class, "getInstance")); }
		/**
		 * Looks up the real static overload of that type and pipes its result through phoneTime,
		 * so the caller gets the calendar it asked for (zone, locale) but set to the simulated
		 * clock instead of the host's.
		 */
		@Override public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
			MethodHandles.Lookup l = MethodHandles.lookup();
			return MethodHandles.filterReturnValue(l.findStatic(Calendar.class, name, type), l.findStatic(GameLauncher.class, "phoneTime", MethodType.methodType(Calendar.class, Calendar.class)));
		}
		/**
		 * Path used when a call arrives by signature: parameter type names are turned into classes
		 * to pick the same overload, and any failure is rethrown unchecked.
		 */
		@Override public org.robolectric.util.Function<Object, Object> handle(MethodSignature s) {
			return (c, self, args) -> {
				try {
					Class<?>[] types = new Class<?>[s.paramTypes.length];
					for (int i = 0; i < types.length; i++) types[i] = Class.forName(s.paramTypes[i]);
					return getMethodHandle(s.methodName, MethodType.methodType(Calendar.class, types)).invokeWithArguments(args);
				} catch (Throwable e) { throw new IllegalStateException(e); }
			};
		}
	}

	/**
	 * ShadowSystem.currentTimeMillis follows the simulated clock that phone() sets and that idling
	 * the looper moves forward.
	 */
	static Calendar phoneTime(Calendar c) {
		c.setTimeInMillis(ShadowSystem.currentTimeMillis());
		return c;
	}

	/** The engine's part of DeviceInterface's native methods: prints what it is handed. */
	@Implements(DeviceInterface.class)
	public static class Engine {
		/**
		 * Written straight to standard output, so these lines do not appear in printed().
		 */
		@Implementation protected static void safeFileInfo(int id, String name, String time) { System.out.println("engine safeFileInfo " + id + " " + name + " " + time); }
		@Implementation protected static void loadFileEnd() { System.out.println("engine loadFileEnd"); }
	}

	/** The microphone: each recording leaves an AMR file of silent 20 ms frames, as long as the recording lasted. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Uptime at start(), used by stop() to size the recording.
		 */
		private long started;
		// as on a phone: prepare fails where the output file's folder is missing, and a stop before any sound fails
		@Implementation @Override protected void prepare() {
			// getOutputPath() is the path set by the app; sneaky lets prepare() throw the
			// IOException a real recorder would, although the overridden method does not declare
			// it.
			if (!new File(getOutputPath()).getParentFile().isDirectory()) GameLauncher.<RuntimeException>sneaky(new IOException("open failed: ENOTDIR"));
			super.prepare();
		}
		/**
		 * Super first, so the shadow's state changes before the start time is taken.
		 */
		@Implementation @Override protected void start() { super.start(); started = SystemClock.uptimeMillis(); }
		/**
		 * Builds the recording after the shadow stops: one 32-byte frame per full 20 ms, each
		 * frame starting with 0x3c and otherwise zero. For 1000 ms that is 50 frames, 6 + 1600
		 * bytes, which media() reads back as (1606 - 6) / 32 * 20 = 1000 ms; under 20 ms it throws
		 * like a phone with no sound recorded.
		 */
		@Implementation @Override protected void stop() {
			super.stop();
			long ms = SystemClock.uptimeMillis() - started;
			if (ms < 20) throw new RuntimeException("stop failed.");
			byte[] amr = Arrays.copyOf(AMR, AMR.length + (int) ms / 20 * 32);
			for (int i = AMR.length; i < amr.length; i += 32) amr[i] = 0x3c;
			try { Files.write(Paths.get(getOutputPath()), amr); } catch (IOException e) { throw new UncheckedIOException(e); }
		}
	}

	/** Throws a checked exception where the shadowed method does not declare it (the real one does). */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void sneaky(Throwable t) throws T {
		// Erasure makes this cast unchecked, and T is inferred as RuntimeException at the call
		// site, so the compiler asks for no throws clause while the checked exception still
		// propagates.
		throw (T) t;
	}

	/** The gallery app's media provider: the picked picture's row. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by pick() before the result is delivered; every query answers one row holding this
		 * absolute path, whatever selection is passed.
		 */
		static String path;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] {path});
			return c;
		}
		/**
		 * Every URI is reported as a PNG image.
		 */
		@Override public String getType(Uri u) { return "image/png"; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * Runs start(), then each line of the -Dlua file that is neither blank nor starts with #
	 * (after trimming) as a step; with no file only start() runs.
	 */
	@Test
	public void play() throws Exception {
		start();
		String file = System.getProperty("lua", "");
		if (!file.isEmpty()) for (String line : Files.readAllLines(Paths.get(file))) if (!line.isBlank() && !line.trim().startsWith("#")) step(line.trim());
	}

	/** Prepares the phone, starts the launcher activity and follows it into the game; returns the shown activity. */
	public static Activity start() {
		// All registries are static and outlive a test, so a second start() would otherwise see
		// the first run's activities, services and counts; the bridge lists are cleared with them
		// so the calls index of 0 matches.
		stack.clear(); requestCodes.clear(); services.clear(); alarms.clear(); notes.clear();
		Cocos2dxLuaJavaBridge.CALLS.clear(); Cocos2dxLuaJavaBridge.REFS.clear();
		toasts = calls = logs = 0;
		clip = null; asker = null;
		// a new process: the game's platform, its video player and the channel SDK are process singletons
		ReflectionHelpers.setStaticField(SDKUtil.class, "platformSDK", null);
		ReflectionHelpers.setStaticField(VideoPlayer.class, "instance", null);
		if (BMApi.bmApi != null) BMApi.bmApi.onDestroy();
		// Without this a kill from an earlier run would make windows() return nothing and pump()
		// clear the new stack.
		ShadowProcess.clearKilledProcesses();
		out = new StringBuilder();
		System.out.println("> start");
		Application app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		try {
			// Grants every permission the manifest requests, so runtime permission checks pass; a
			// manifest with none gives null and grants nothing.
			String[] perms = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (perms != null) shadowOf(app).grantPermissions(perms);
		} catch (PackageManager.NameNotFoundException e) { throw new IllegalStateException(e); }
		// Makes the package manager report this package as installed.
		shadowOf(pm).addPackage(GameBoxUtil.GAME_BOX_PACKAGE);
		phone(app);
		Intent fi = new Intent(app, FloatViewService.class);
		// Created here and registered in services, so a later startService for it reuses this
		// instance, and bindService for the same intent gets its onBind binder.
		ServiceController<FloatViewService> fc = Robolectric.buildService(FloatViewService.class, fi).create();
		services.put(FloatViewService.class.getName(), fc);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(fi, fi.getComponent(), fc.get().onBind(fi));
		// Wi-Fi comes up: the phone tells the app's receivers
		NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Sets the type name directly on the NetworkInfo object, as the factory call does not set
		// it.
		ReflectionHelpers.setField(net, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(net);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Starts the launch intent as the home screen would, with request code -1 so no result
		// goes back.
		launch(pm.getLaunchIntentForPackage(app.getPackageName()), -1);
		// Each settle(100) runs three 50 ms rounds, so 100 tries give up after 15000 ms of looper
		// time, the length of the intro video; settle(1000) then gives the game activity 1050 ms
		// more.
		for (int i = 0; i < 100 && !(current() instanceof com.meldelia.wuhujiang.GameActivity); i++) settle(100);
		settle(1000);
		report();
		return current();
	}

	/** The phone: storage, ids, clock, location, gallery, media, alarms, log, crash handler, settings (-DpostNotifyURL, -DversionCode). */
	private static void phone(Application app) {
		// Landscape resource qualifiers for all later inflation.
		RuntimeEnvironment.setQualifiers("+land");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("866001020304050");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		ShadowBuild.setModel("MI 8");
		ShadowBuild.setVersionRelease("9");
		// The simulated clock starts from the host's wall clock and then moves only with the
		// looper.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// Both providers are enabled and report the same fix, so the app finds a location
		// whichever it asks.
		for (String p : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
			Location fix = new Location(p);
			fix.setLatitude(31.33);
			fix.setLongitude(118.38);
			fix.setTime(System.currentTimeMillis());
			lm.setProviderEnabled(p, true);
			lm.setLastKnownLocation(p, fix);
		}
		// Registers Gallery under the GALLERY authority so resolving the picked URI reaches it.
		Robolectric.setupContentProvider(Gallery.class, GALLERY.getAuthority());
		ShadowMediaPlayer.setMediaInfoProvider(GameLauncher::media);
		// Scheduled alarms fire as looper time passes them, after which report() sees them gone
		// and prints them as fired.
		ShadowAlarmManager.setAutoSchedule(true);
		// Uncaught exceptions become crash lines instead of ending the run; step() routes Lua call
		// failures here too.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add("crash: " + e));
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(app).edit();
		if (System.getProperty("postNotifyURL") != null) prefs.putString("postNotifyURL", System.getProperty("postNotifyURL"));
		if (System.getProperty("versionCode") != null) prefs.putInt("versionCode", Integer.getInteger("versionCode"));
		// commit() writes synchronously, so the values are in place before the launcher activity
		// reads them.
		prefs.commit();
	}

	/** The media player's length of a file: a recording's from its AMR frames (20 ms each), 0 for another file; the intro video (an asset) VIDEO_MS. */
	private static ShadowMediaPlayer.MediaInfo media(DataSource ds) {
		String s = ReflectionHelpers.getField(ds, "dataSource");
		if (!s.startsWith("/") && !s.startsWith("file://")) return new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0);
		byte[] b;
		// A file that cannot be read counts as empty and so gets length 0.
		try { b = Files.readAllBytes(Paths.get(s.replaceFirst("^file://", ""))); } catch (IOException e) { b = new byte[0]; }
		boolean amr = b.length >= AMR.length && Arrays.equals(Arrays.copyOf(b, AMR.length), AMR);
		// Length follows from whole 32-byte frames, 20 ms each; a file without the AMR header gets
		// 0.
		return new ShadowMediaPlayer.MediaInfo(amr ? (b.length - AMR.length) / 32 * 20 : 0, 0);
	}

	/** A server on 127.0.0.1 for tests: answers each path from replies (none: HTTP 500) and adds "<method> <URI> <body>" of each request to hits. */
	public static HttpServer serve(Map<String, String> replies, List<String> hits) throws IOException {
		// Port 0 takes a free port, which callers read from getAddress(); backlog 0 takes the
		// system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The body is read before replying, so the hit line holds it in full.
			hits.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String r = replies.get(ex.getRequestURI().getPath());
			byte[] b = r == null ? new byte[0] : r.getBytes(StandardCharsets.UTF_8);
			// Replies are chosen by path only, so query strings are ignored; a length of -1 sends
			// no body, as for an unknown path or an empty reply.
			ex.sendResponseHeaders(r == null ? 500 : 200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		return server;
	}

	/** Plays one step line; returns what it printed. */
	public static String step(String line) {
		out = new StringBuilder();
		System.out.println("> " + line);
		// First word is the command or a class name; the rest is kept as one string for it.
		String[] w = line.split("\\s+", 2);
		String rest = w.length > 1 ? w[1] : "";
		try {
			switch (w[0]) {
				case "tap": tap(rest); break;
				case "type": type(rest); break;
				// Sends a down then an up BACK key to the top focusable window, as a hardware key
				// would.
				case "back": for (int a : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) top().dispatchKeyEvent(new KeyEvent(a, KeyEvent.KEYCODE_BACK)); break;
				// Lets the given milliseconds of looper time pass before the usual settle.
				case "wait": settle(Long.parseLong(rest)); break;
				case "pick": pick(rest); break;
				default: call(w[0], rest);
			}
		} catch (InvocationTargetException e) {
			// as on the phone: what a Lua call throws goes to the thread's uncaught-exception handler
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e.getCause());
		} catch (Exception e) {
			// A bad step (unknown class or method, unparsable number, nothing to tap) is printed
			// as an error line and the run goes on.
			out.append("error: ").append(e).append('\n');
			e.printStackTrace();
		}
		// Every step lets 1050 ms of looper time pass so the effects of the step show up in
		// report().
		settle(1000);
		report();
		return out.toString();
	}

	/** What the last start() or step() printed. */
	public static String printed() {
		return out.toString();
	}

	public static Activity current() {
		// The top of the stack, or null when no activity remains, such as after the process ended.
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	private static void call(String cls, String args) throws Exception {
		Class<?> c = null;
		// First prefix for which the class loads wins.
		for (String p : PACKAGES) try { c = Class.forName(p + cls); break; } catch (ClassNotFoundException ignored) { }
		if (c == null) throw new IllegalArgumentException("no class " + cls);
		// After the class name come the method name and then its arguments, tokenized by tokens().
		String[] w = args.split("\\s+", 2);
		List<String> a = tokens(w.length > 1 ? w[1] : "");
		// "$" stands for the value the previous call returned, such as a handle passed back in
		// later.
		a.replaceAll(x -> x.equals("$") ? last : x);
		for (Method m : c.getMethods()) {
			Class<?>[] t = m.getParameterTypes();
			// A method fits when its parameter count equals the argument count, or when it has
			// parameters and there are more arguments: the extra words are then joined into the
			// last parameter, so "say a b c" fits say(String) with "a b c".
			if (!m.getName().equals(w[0]) || t.length != a.size() && (t.length == 0 || a.size() < t.length)) continue;
			Object[] v = new Object[t.length];
			for (int i = 0; i < t.length; i++) {
				String s = i < t.length - 1 ? a.get(i) : String.join(" ", a.subList(i, a.size()));
				// int, float and boolean parameters are parsed; every other parameter gets the
				// string, so Method.invoke rejects a type it cannot take.
				v[i] = t[i] == int.class ? (Object) Integer.parseInt(s) : t[i] == float.class ? (Object) Float.parseFloat(s)
						: t[i] == boolean.class ? (Object) Boolean.parseBoolean(s) : s;
			}
			// Invoked with a null receiver, so only static methods work; the first fitting method
			// in getMethods() order is used.
			Object r = m.invoke(null, v);
			if (m.getReturnType() != void.class) out.append("returns ").append(last = String.valueOf(r)).append('\n');
			return;
		}
		// Reached when no public method of that name fits the argument count.
		throw new IllegalArgumentException("no method " + cls + "." + w[0] + " for " + a.size() + " args");
	}

	/** Words; a {...}/[...] JSON or a "quoted text" is one word. */
	private static List<String> tokens(String s) {
		List<String> r = new ArrayList<>();
		// A quoted text becomes its inside without the quotes; a word starting with { or [ runs
		// lazily to the first } or ] followed by a space or the end, so {"a": 1} x gives {"a": 1}
		// and x; anything else splits on spaces.
		Matcher m = Pattern.compile("\"([^\"]*)\"|([{\\[].*?[}\\]]|\\S+)(?=\\s|$)").matcher(s);
		while (m.find()) r.add(m.group(1) != null ? m.group(1) : m.group(2));
		return r;
	}

	/** The gallery's answer to the open pick request: the picture's content URI, or cancelled when no file is given. */
	private static void pick(String file) {
		// asker is set only by launch() for an ACTION_PICK that wants a result and leaves the app.
		if (asker == null) throw new IllegalStateException("nothing asks for a picture");
		Gallery.path = new File(file).getAbsolutePath();
		// An empty name answers RESULT_CANCELED with no data; any other answers RESULT_OK with the
		// gallery URI that Gallery resolves to this path.
		shadowOf(asker).callOnActivityResult(askCode, file.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, file.isEmpty() ? null : new Intent().setData(GALLERY));
		// Cleared so each request is answered once.
		asker = null;
	}

	/**
	 * Searches windows from the top down for a shown TextView, Button or EditText whose shown()
	 * text matches. From it, walking up: a child of an AdapterView gets an item click at its
	 * position; otherwise the first clickable view (the match itself first) is clicked. With
	 * neither, nothing happens.
	 */
	private static void tap(String text) {
		View v = null;
		List<View> ws = windows();
		for (int k = ws.size() - 1; k >= 0 && v == null; k--) v = find(ws.get(k), text, TextView.class);
		if (v == null) throw new IllegalArgumentException("nothing shows " + text);
		for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
			if (p.getParent() instanceof AdapterView) {
				AdapterView<?> l = (AdapterView<?>) p.getParent();
				int pos = l.getPositionForView(p);
				l.performItemClick(p, pos, l.getItemIdAtPosition(pos));
				return;
			}
			if (p.isClickable()) { p.performClick(); return; }
		}
	}

	/**
	 * Types into the focused field when it is an empty EditText, otherwise into the first empty
	 * EditText of the top window; a field that already holds text is never overwritten.
	 */
	private static void type(String text) {
		View root = top(), f = root.findFocus();
		if (!(f instanceof EditText) || ((EditText) f).length() > 0) f = find(root, "", EditText.class);
		if (f == null) throw new IllegalArgumentException("no empty text field");
		((EditText) f).setText(text);
	}

	/**
	 * Depth-first in child order, skipping hidden views and their children; the cast holds because
	 * both callers pass a TextView subclass.
	 */
	private static View find(View v, String text, Class<?> type) {
		if (v == null || !v.isShown()) return null;
		if (type.isInstance(v) && shown((TextView) v).equals(text)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = find(((ViewGroup) v).getChildAt(i), text, type);
			if (r != null) return r;
		}
		return null;
	}

	/** What a view shows: its text, or for a button without one, @ and the name of its background image. */
	private static String shown(TextView v) {
		// A button with no text but a background inflated from a resource is named by @ and that
		// resource's entry name, so a step can tap an image button as @name; a background not made
		// from a resource gives id 0 and the empty text.
		int id = v instanceof Button && v.length() == 0 && v.getBackground() != null ? ((ShadowDrawable) Shadow.extract(v.getBackground())).getCreatedFromResId() : 0;
		return id > 0 ? "@" + v.getResources().getResourceEntryName(id) : v.getText().toString();
	}

	/** Shown windows, bottom to top: the activities in stack order, then the other windows. */
	private static List<View> windows() {
		List<View> r = new ArrayList<>(), o = new ArrayList<>();
		// After the process ended no window counts as shown.
		if (ShadowProcess.wasKilled(android.os.Process.myPid())) return r;
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			View v = g.getRootView(name);
			Object a = v == null ? null : v.getContext();
			while (a instanceof ContextWrapper && !(a instanceof Activity)) a = ((ContextWrapper) a).getBaseContext();
			if (v != null && v.isShown() && !(a instanceof Activity && (((Activity) a).isFinishing() || ((Activity) a).isDestroyed()))) o.add(v);
		}
		// Activity decor views are moved over in stack order; dialogs, popups and overlays follow
		// in the order the window manager lists them.
		for (ActivityController<?> c : stack) if (o.remove(c.get().getWindow().peekDecorView())) r.add(c.get().getWindow().peekDecorView());
		r.addAll(o);
		return r;
	}

	/** The top window that takes keys (floating overlays do not). */
	private static View top() {
		List<View> ws = windows();
		for (int k = ws.size() - 1; k >= 0; k--) {
			Object lp = ws.get(k).getLayoutParams();
			// Windows flagged FLAG_NOT_FOCUSABLE get no keys, so the next one down is used; null
			// when none is left.
			if (!(lp instanceof WindowManager.LayoutParams) || (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) return ws.get(k);
		}
		return null;
	}

	/** Lets ms pass on the looper (a tenth of it in real time, for background threads), doing Android's part. */
	public static void settle(long ms) {
		// Rounds of 50 ms from 0 to ms inclusive, so settle(1000) runs 21 rounds, 1050 ms of
		// looper time and about 105 ms of real sleep; an interrupt ends it early.
		for (long t = 0; t <= ms; t += 50) {
			// Pumping before and after idling handles both pending intents and those the looper's
			// tasks just sent, in the same round.
			pump();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			pump();
			try { Thread.sleep(5); } catch (InterruptedException e) { return; }
		}
	}

	private static void pump() {
		Application app = RuntimeEnvironment.getApplication();
		// A started service outside the app is printed as an intent; one of the app's is created
		// on first start and gets startCommand with flags 0 and start id 1.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			String cn = target(i, true);
			ServiceController<? extends Service> sc = services.get(cn);
			if (cn == null) out.append("intent: ").append(i.toUri(0)).append('\n');
			else if (sc == null) services.put(cn, sc = Robolectric.buildService(load(cn, Service.class), i).create());
			if (sc != null) sc.withIntent(i).startCommand(0, 1);
		}
		// Stop requests destroy the matching service and forget it, so the next start creates it
		// again.
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
			ServiceController<?> sc = services.remove(target(i, true));
			if (sc != null) sc.destroy();
		}
		ShadowActivity.IntentForResult ir;
		while (current() != null && (ir = shadowOf(current()).getNextStartedActivityForResult()) != null) launch(ir.intent, ir.requestCode);
		// Top-down scan for finishing activities. For the top one the order follows Android: pause
		// it, deliver its result to the activity below when that one asked (code >= 0), restart
		// and resume that one, then stop it. Every finishing one, top or not, is destroyed.
		for (int k = stack.size() - 1; k >= 0; k--) {
			ActivityController<? extends Activity> c = stack.get(k);
			if (!c.get().isFinishing()) continue;
			stack.remove(k);
			if (k == stack.size()) {
				c.pause();
				Integer rc = requestCodes.remove(c.get());
				// k > 0 ensures an activity below exists; launch() gave every stacked activity a
				// request code, so rc is not null here.
				if (k > 0 && rc >= 0) shadowOf(current()).callOnActivityResult(rc, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
				if (k > 0) stack.get(k - 1).restart().resume();
				c.stop();
			}
			c.destroy();
		}
		// the process ended (the game kills itself on exit): its activities are gone, the home screen is on top
		if (ShadowProcess.wasKilled(android.os.Process.myPid()) && !stack.isEmpty()) { stack.clear(); out.append("process ended\n"); }
		// the tasks the game may see are its own: one while it runs, none once it has gone
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		// The task's base activity is the app's launcher component.
		top.baseActivity = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(stack.isEmpty() ? Collections.emptyList() : Collections.singletonList(top));
	}

	/** The class of this app that the intent reaches, or null. */
	private static String target(Intent i, boolean service) {
		// Service and activity intents are resolved through the matching PackageManager call.
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ResolveInfo ri = service ? pm.resolveService(i, 0) : pm.resolveActivity(i, 0);
		ComponentInfo ci = ri == null ? null : service ? ri.serviceInfo : ri.activityInfo;
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// An explicit component counts only when it is in this package; an implicit intent counts
		// when it resolves to one of this app's components. Null means the intent leaves the app.
		return i.getComponent() != null ? (pkg.equals(i.getComponent().getPackageName()) ? i.getComponent().getClassName() : null)
				: ci != null && pkg.equals(ci.packageName) ? ci.name : null;
	}

	private static <T> Class<? extends T> load(String name, Class<T> type) {
		// A name that does not load is a setup error, rethrown unchecked.
		try { return Class.forName(name).asSubclass(type); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
	}

	private static void launch(Intent intent, int requestCode) {
		// An intent leaving the app is printed, not started; a pick that wants a result is
		// remembered for pick().
		String cn = target(intent, false);
		if (cn == null) {
			out.append("intent: ").append(intent.toUri(0)).append('\n');
			if (requestCode >= 0 && Intent.ACTION_PICK.equals(intent.getAction())) { asker = current(); askCode = requestCode; }
			return;
		}
		ActivityController<? extends Activity> prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// The old top is paused before the new activity is set up and stopped after it resumes, as
		// on Android.
		if (prev != null) prev.pause();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(load(cn, Activity.class), intent);
		stack.add(c);
		// Keyed by the activity instance so pump() finds the code when this one finishes.
		requestCodes.put(c.get(), requestCode);
		// Prints only the simple class name.
		out.append("started ").append(cn.substring(cn.lastIndexOf('.') + 1)).append('\n');
		c.setup();
		if (prev != null) prev.stop();
	}

	/** Prints the rest of what the step did (the bridge prints Lua's calls itself); all of it goes into printed(). */
	private static void report() {
		Application app = RuntimeEnvironment.getApplication();
		List<ShadowLog.LogItem> ls = ShadowLog.getLogs();
		// Prints new log items, skipping LifecycleMonitor; the letter is picked by priority minus
		// VERBOSE, so VERBOSE gives V, DEBUG D, INFO I, WARN W, ERROR E, ASSERT A.
		for (ShadowLog.LogItem l; logs < ls.size(); ) if (!(l = ls.get(logs++)).tag.equals("LifecycleMonitor")) out.append("VDIWEA".charAt(l.type - Log.VERBOSE)).append('/').append(l.tag).append(": ").append(l.msg).append('\n');
		for (String c; (c = crashes.poll()) != null; ) out.append(c).append('\n');
		List<Toast> ts = shadowOf(app).getShownToasts();
		while (toasts < ts.size()) out.append("toast: ").append((Object) ReflectionHelpers.getField(shadowOf(ts.get(toasts++)), "text")).append('\n');
		ClipData cd = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		// Only the first clip item is read, and it is printed only when it differs from the last
		// printed clip.
		String c = cd == null ? null : String.valueOf(cd.getItemAt(0).getText());
		if (c != null && !c.equals(clip)) out.append("clipboard: ").append(clip = c).append('\n');
		long buzz = ReflectionHelpers.getStaticField(ShadowVibrator.class, "milliseconds");
		if (buzz > 0) out.append("vibrate: ").append(buzz).append(" ms\n");
		// The shadow keeps the last vibration time; zeroing it makes each vibration print once.
		ReflectionHelpers.setStaticField(ShadowVibrator.class, "milliseconds", 0L);
		for (StatusBarNotification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
			Bundle x = n.getNotification().extras;
			String t = x.getCharSequence(Notification.EXTRA_TITLE) + ": " + x.getCharSequence(Notification.EXTRA_TEXT);
			// a notification with its own layout (one of the app's, 0x7f…): the texts that layout shows
			RemoteViews own = n.getNotification().contentView;
			if (own != null && own.getLayoutId() >>> 24 == 0x7f) {
				StringBuilder v = new StringBuilder();
				// The app's own layout is inflated into a throwaway parent and its visible texts
				// replace the title and text.
				texts(own.apply(app, new FrameLayout(app)), v);
				t = v.toString().trim();
			}
			// put() returns the previous text, so a line prints for a new id or changed text;
			// removed notifications keep their entry.
			if (!t.equals(notes.put(n.getId(), t))) out.append("notification ").append(n.getId()).append(": ").append(t).append('\n');
		}
		Map<PendingIntent, Long> now = new HashMap<>();
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			now.put(a.operation, a.triggerAtTime);
			// A new alarm, or one whose trigger time changed, is printed with its request code and
			// time.
			if (!Long.valueOf(a.triggerAtTime).equals(alarms.get(a.operation)))
				out.append("alarm set: ").append(shadowOf(a.operation).getRequestCode()).append(" at ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(a.triggerAtTime))).append('\n');
		}
		for (Map.Entry<PendingIntent, Long> a : alarms.entrySet())
			if (!now.containsKey(a.getKey())) out.append(a.getValue() <= SystemClock.elapsedRealtime() ? "alarm fired: " : "alarm cancelled: ").append(shadowOf(a.getKey()).getRequestCode()).append('\n');
		alarms.clear();
		alarms.putAll(now);
		out.append(screen());
		// Everything so far goes to standard output; the Lua calls come after this print because
		// the bridge already printed them, yet they still land in printed().
		System.out.print(out);
		List<String> lua = Cocos2dxLuaJavaBridge.CALLS;
		while (calls < lua.size()) out.append(lua.get(calls++)).append('\n');
	}

	/** One line per shown window: its activity or dialog, and the texts, [buttons], {fields}, <web pages> it shows. */
	public static String screen() {
		StringBuilder s = new StringBuilder();
		for (View w : windows()) {
			// A decor view is named by its window callback, the activity or dialog; any other root
			// is named by its own class and counted as a window.
			Object cb = w.getClass().getName().endsWith("DecorView") ? ((Window) ReflectionHelpers.getField(w, "mWindow")).getCallback() : w;
			String kind = cb instanceof Activity ? "activity " : cb instanceof Dialog ? "dialog " : "window ", name = cb.getClass().getName();
			s.append(kind).append(name.substring(name.lastIndexOf('.') + 1)).append(':');
			texts(w, s);
			s.append('\n');
		}
		return s.toString();
	}

	private static void texts(View v, StringBuilder s) {
		// A view that is not VISIBLE hides its children too.
		if (v.getVisibility() != View.VISIBLE) return;
		// EditText and Button extend TextView, so they are checked first; an empty field shows its
		// hint.
		if (v instanceof WebView) s.append(" <").append(((WebView) v).getUrl()).append('>');
		else if (v instanceof EditText) s.append(" {").append(((EditText) v).length() > 0 ? ((EditText) v).getText() : ((EditText) v).getHint()).append('}');
		else if (v instanceof Button) s.append(" [").append(shown((Button) v)).append(']');
		else if (v instanceof TextView && ((TextView) v).length() > 0) s.append(' ').append(((TextView) v).getText().toString().replace('\n', ' '));
		// Newlines are turned into spaces, so each window stays on one line of screen().
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
	}
}
