/*
 * Drives the game's own SDK through SDKInterface calls that the launcher plays, against a local
 * HTTP server. That server's replies are set per path and its requests are logged in hits. Each
 * SDK test starts the game and sends init with a channel whose JSON reply carries a type, then
 * checks what record, login, pay or the open state do under that type. Type 1 opens the SDK and
 * sends login through a role list and a bind screen; type 2 logs in and pays through the owner
 * SDK. Further tests cover FileUtils downloads into the SD folder and the SdkTools sign.
 */
package com.syvofen.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.meldelia.wuhujiang.SDKInterface;
import com.sun.net.httpserver.HttpServer;
import com.syvofen.middleware.utils.DBImpl;
import com.syvofen.middleware.utils.UserInfo;
import com.syvofen.sdk.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import launcher.GameLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;

/** The own SDK's jobs and FileUtils from the start, against an account server on 127.0.0.1 (replies by path; none: HTTP 500). */
@RunWith(GameLauncher.Runner.class)
public class OwnSdkTest {
	/**
	 * A new server is made for each test; replies and hits are instance fields, and JUnit builds a
	 * new instance per test, so nothing carries over between tests.
	 */
	private HttpServer server;
	private String base;
	/**
	 * Reply body by request path, read on the server's threads while tests add or remove entries
	 * mid-run, hence a concurrent map.
	 */
	private final Map<String, String> replies = new ConcurrentHashMap<>();
	/**
	 * Each request the server saw, starting with method and path, such as "GET
	 * /static/account/g1.json"; the helpers search its toString for expected requests.
	 */
	private final List<String> hits = new CopyOnWriteArrayList<>();

	@Before
	public void serve() throws Exception {
		server = GameLauncher.serve(replies, hits);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Set here, before any game step, so every SDK call in the test already sees this test's
		// port.
		System.setProperty("ownsdk.server", base);
		// Channel replies for init: g0, g1, g2 and g5 answer with types 0, 1, 2 and 5. Only g1
		// carries a message, which later shows as the role dialog's text. Any other channel, such
		// as gx, gets HTTP 500.
		replies.put("/static/account/g0.json", "{\"type\":0,\"msg\":\"\"}");
		replies.put("/static/account/g1.json", "{\"type\":1,\"msg\":\"请选择角色\"}");
		replies.put("/static/account/g2.json", "{\"type\":2,\"msg\":\"\"}");
		replies.put("/static/account/g5.json", "{\"type\":5,\"msg\":\"\"}");
	}

	@After
	public void stop() {
		// Delay 0 stops the server at once instead of waiting for open exchanges.
		server.stop(0);
	}

	/** Starts the game and sets the own SDK up for the channel (its answer handled). */
	private void start(String channel) {
		GameLauncher.start();
		// A notice dialog may appear at start; tapping it away only when shown keeps later screen
		// checks free of it.
		if (GameLauncher.screen().contains("[我知道了]")) GameLauncher.step("tap 我知道了");
		init(channel);
	}

	private void init(String channel) {
		// The JSON is built by string joining, so channel must not contain quotes or backslashes.
		GameLauncher.step("SDKInterface callOwnSdk {\"mtype\":\"init\",\"appid\":\"a1\",\"appkey\":\"k1\",\"channel\":\"" + channel + "\"}");
		// Waits until the SDK has fetched the channel's file, then lets one more second pass so
		// its reply is handled before the next step.
		until("GET /static/account/" + channel + ".json");
		GameLauncher.step("wait 1000");
	}

	/**
	 * Reports a role for openid u1 on server s1; the level goes out as a JSON string, not a
	 * number.
	 */
	private void record(String roleId, String name, String level) {
		GameLauncher.step("SDKInterface callOwnSdk {\"mtype\":\"record\",\"openid\":\"u1\",\"serverId\":\"s1\",\"roleId\":\"" + roleId
				+ "\",\"roleName\":\"" + name + "\",\"roleLevel\":\"" + level + "\"}");
	}

	private boolean open() {
		// True only when the launcher's output says getOwnSdkOpenState returned true.
		return GameLauncher.step("SDKInterface getOwnSdkOpenState").contains("returns true");
	}

	/** Plays the line, then lets time pass until its output, the screen or the server's requests show the text. */
	private String step(String line, String expect) {
		String out = GameLauncher.step(line);
		// Up to 40 waits of 250 ms, so 10 s at most. Output from every wait is kept, so text
		// printed midway still counts, and hits is searched too, so a request alone can end the
		// loop.
		for (int i = 0; i < 40 && !(out + GameLauncher.screen() + hits).contains(expect); i++) out += GameLauncher.step("wait 250");
		// The final screen is appended so callers can check output and screen in one string.
		return out + GameLauncher.screen();
	}

	private static boolean has(String out, String regex) {
		// find, not matches: the pattern may match anywhere in the text.
		return Pattern.compile(regex).matcher(out).find();
	}

	private void until(String expect) {
		// Same 10-second limit as step; on failure the message shows the expected text and the
		// whole request list.
		for (int i = 0; i < 40 && !hits.toString().contains(expect); i++) GameLauncher.step("wait 250");
		assertTrue(expect + " in " + hits, hits.toString().contains(expect));
	}

	@Test
	public void initOpensOnType1Or2Only() {
		// g1 (type 1) opens the SDK. A new init with g5, or with gx (which gets HTTP 500), closes
		// it again, so the state follows the latest init.
		start("g1");
		record("r1", "Ann", "7");
		assertTrue(open());
		init("g5");
		record("r1", "Ann", "7");
		assertFalse(open());
		init("gx");
		record("r1", "Ann", "7");
		assertFalse(open());
	}

	@Test
	public void recordKeepsOneRowPerOpenIdAndRoleWhileClosed() {
		// While closed under g0, records are stored: the second r1 record replaces the first, so
		// Ann keeps level 8, and r2 adds Bob. After g1 opens the SDK, r3 is not stored.
		start("g0");
		record("r1", "Ann", "7");
		record("r1", "Ann", "8");
		record("r2", "Bob", "3");
		init("g1");
		record("r3", "Cid", "1");
		StringBuilder rows = new StringBuilder();
		for (Object u : new DBImpl().getUserInfo(GameLauncher.current())) {
			UserInfo user = (UserInfo) u;
			rows.append(user.getOpenId()).append(' ').append(user.getServerId()).append(' ').append(user.getUserName()).append(' ')
					.append(user.getLevel()).append(' ').append(user.getUserType()).append(';');
		}
		String type = String.valueOf(SDKInterface.getPlatformType());
		// Rows come back in insertion order; the open id joins the package name, u1 and _OWNSDK,
		// and the user type equals the platform type.
		assertEquals("com.meldelia.wuhujiang_u1_OWNSDK s1 Ann 8 " + type + ";com.meldelia.wuhujiang_u1_OWNSDK s1 Bob 3 " + type + ";", rows.toString());
	}

	@Test
	public void loginType1BindsRoleThenEntersBoundRole() {
		start("g0");
		// The role is recorded while still closed under g0, so the role list shown after g1
		// contains it.
		record("r1", "Ann", "7");
		init("g1");
		// bind_check code 0 marks the role unbound; register answers with the openid, token and
		// timestamp that the game receives later.
		replies.put("/service/user/bind_check", "{\"code\":0}");
		replies.put("/service/user/register", "{\"code\":1,\"msg\":\"ok\",\"openid\":\"S1\",\"login_key\":\"K1\",\"token\":\"T1\",\"timestamp\":\"99\"}");
		String out = GameLauncher.step("SDKInterface gotoSDKLogIn 5");
		assertTrue(out, out.contains("dialog AlertDialog: 请选择角色 [确定]") && out.contains("s1 Ann 7 未绑定"));
		GameLauncher.step("tap 确定");
		out = step("tap s1 Ann 7 未绑定", "activity BindActivity");
		assertTrue(out, out.contains("activity BindActivity: {账号} {密码} [确定] 返回角色列表"));
		GameLauncher.step("type acc1");
		GameLauncher.step("type pw1");
		out = step("tap 确定", "activity ResultActivity");
		// \s lets any whitespace separate the account line from the password line.
		assertTrue(out, has(out, "账号：acc1\\s密码：pw1 \\[进入游戏]"));
		assertTrue(hits.toString(), hits.toString().matches(".*POST /service/user/register .*username=acc1.*"));
		out = GameLauncher.step("tap 进入游戏");
		// The register openid S1 comes back with the _YASDK suffix, together with its token and
		// timestamp; sdktype is only checked to be digits.
		assertTrue(out, has(out, "lua 5: \\{\"other\":\"S1_YASDK\",\"sdktype\":\"\\d+\",\"token\":\"T1\",\"timestamp\":\"99\"}"));

		// bind_check code 1 now marks the same role as bound, so tapping it skips the bind screen.
		replies.put("/service/user/bind_check", "{\"code\":1}");
		out = GameLauncher.step("SDKInterface gotoSDKLogIn 6");
		assertTrue(out, out.contains("s1 Ann 7 已绑定"));
		GameLauncher.step("tap 确定");
		out = step("tap s1 Ann 7 已绑定", "activity ResultActivity");
		assertTrue(out, out.contains("activity ResultActivity: 此账号已绑定 [进入游戏]"));
		out = GameLauncher.step("tap 进入游戏");
		// Only the shape of token and timestamp is checked for the bound role.
		assertTrue(out, has(out, "lua 6: \\{\"other\":\"S1_YASDK\",\"sdktype\":\"\\d+\",\"token\":\"\\w+\",\"timestamp\":\"\\d+\"}"));
	}

	@Test
	public void bindFailuresShowMsgOrToastAndBackLinkReturnsToList() {
		start("g0");
		record("r1", "Ann", "7");
		init("g1");
		replies.put("/service/user/bind_check", "{\"code\":0}");
		// register code 0 is a failure; its msg follows the failure text on the result screen.
		replies.put("/service/user/register", "{\"code\":0,\"msg\":\"账号已存在\"}");
		GameLauncher.step("SDKInterface gotoSDKLogIn 5");
		GameLauncher.step("tap 确定");
		step("tap s1 Ann 7 未绑定", "activity BindActivity");
		String out = step("tap 确定", "activity ResultActivity");
		assertTrue(out, out.contains("activity ResultActivity: 账号绑定失败：账号已存在 [返回]"));
		// 返回 closes only the result screen, and the back link then leaves the bind screen for the
		// role list.
		out = GameLauncher.step("tap 返回");
		assertTrue(out, out.contains("activity BindActivity") && !out.contains("ResultActivity"));
		out = step("tap 返回角色列表", "activity SelectRolesActivity");
		assertTrue(out, out.contains("activity SelectRolesActivity: s1 Ann 7 未绑定") && !out.contains("BindActivity"));
		// With no bind_check reply the server answers HTTP 500, which shows as a network-error
		// toast instead of a new screen.
		replies.remove("/service/user/bind_check");
		out = step("tap s1 Ann 7 未绑定", "toast:");
		assertTrue(out, out.contains("toast: 网络连接错误："));
	}

	@Test
	public void loginType2SignsInWithOwnerSdk() {
		start("g2");
		// No record or bind steps: under type 2 the login answers Lua callback 7 directly with an
		// id ending in _YASDK.
		String out = GameLauncher.step("SDKInterface gotoSDKLogIn 7");
		assertTrue(out, has(out, "lua 7: \\{\"other\":\"\\w+_YASDK\",\"sdktype\":\"\\d+\",\"token\":\"\\w+\",\"timestamp\":\"\\d+\"}"));
	}

	@Test
	public void payGoesToOwnerSdkUnpaid() {
		start("g2");
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// System.out is captured for the pay steps and restored in finally, so a failing step does
		// not leave later output going into buf.
		System.setOut(new PrintStream(buf, true));
		try {
			// First an empty amount, then 6; the check below expects the empty one to go out as
			// 10.
			GameLauncher.step("SDKInterface gotoSDKPay {\"amount\":\"\",\"payCode\":\"p1\",\"serverId\":\"s1\",\"roleName\":\"Ann\"} 8");
			GameLauncher.step("SDKInterface gotoSDKPay {\"amount\":\"6\",\"payCode\":\"p1\",\"serverId\":\"s1\",\"roleName\":\"Ann\"} 8");
		} finally {
			System.setOut(old);
		}
		String type = String.valueOf(SDKInterface.getPlatformType());
		// The pay code goes out as p1_ plus the platform type, and since no "lua 8" line appears,
		// neither payment calls the game back.
		assertTrue(buf.toString(), buf.toString().contains("OwnerSDK pay s1 Ann 10 p1_" + type + ": unpaid")
				&& buf.toString().contains("OwnerSDK pay s1 Ann 6 p1_" + type + ": unpaid") && !buf.toString().contains("lua 8"));
	}

	@Test
	public void fileUtilsDownloadsUnderSdFolderOnly() {
		// Storage is marked mounted first, so the SD reads and writes below have somewhere to go.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every /pack/ path answers with the same five bytes, cfg=1.
		server.createContext("/pack/", ex -> {
			byte[] b = "cfg=1".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		FileUtils files = new FileUtils();
		// 0 means success; the query ?v=2 is dropped and the URL path is saved under 9133/ in the
		// SD folder.
		assertEquals(0, files.downFile(base + "/pack/cfg.bin?v=2"));
		assertEquals("cfg=1", files.readSDFile("9133/pack/cfg.bin"));
		assertTrue(files.getLastTime("9133/pack/cfg.bin") > 0);
		files.write2SDFromString("9133/pack/cfg.bin", "cfg=2");
		assertEquals("cfg=2", files.readSDFile("9133/pack/cfg.bin"));
		files.removeSDFile("9133/pack/cfg.bin");
		assertFalse(files.isFileExist("9133/pack/cfg.bin"));
		// A missing file reports 0 as its time and null as its text.
		assertEquals(0L, (long) files.getLastTime("9133/pack/cfg.bin"));
		assertNull(files.readSDFile("9133/pack/cfg.bin"));
		// Dot segments that would climb out of the SD folder make downFile return -1, and no file
		// is written inside it or one level up.
		assertEquals(-1, files.downFile(base + "/pack/../../../evil.bin"));
		assertFalse(new java.io.File(files.getSDPATH() + "evil.bin").exists() || new java.io.File(files.getSDPATH() + "../evil.bin").exists());
	}

	@Test
	public void fileUtilsKeepsFoldersAndTextAndFailsCutDownloads() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server.createContext("/pack/", ex -> {
			// Paths with cut send length 0, which HttpServer treats as chunked, then throw before
			// close, so the body ends without its final chunk.
			boolean cut = ex.getRequestURI().getPath().contains("cut");
			byte[] b = "配置=1".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, cut ? 0 : b.length);
			ex.getResponseBody().write(b);
			ex.getResponseBody().flush();
			// the connection is lost partway
			if (cut) throw new IllegalStateException("cut");
			ex.close();
		});
		FileUtils files = new FileUtils();
		// a folder named like the file
		assertEquals(0, files.downFile(base + "/pack/cfg/cfg"));
		assertTrue(files.isFileExist("9133/pack/cfg/cfg"));
		// Chinese text must come back unchanged after a write and a read.
		files.write2SDFromString("9133/pack/note.txt", "五虎将");
		assertEquals("五虎将", files.readSDFile("9133/pack/note.txt"));
		// A broken transfer must give -1 whatever the file's extension.
		assertEquals(-1, files.downFile(base + "/pack/cut.bin"));
		assertEquals(-1, files.downFile(base + "/pack/cut.js"));
		// a file that cannot be written, where a folder stands
		assertEquals(-1, files.downFile(base + "/pack/cfg"));
	}

	@Test
	public void signHashesSortedPairsThenKey() {
		// init sets the key that getSign adds after the sorted pairs.
		SdkTools.init("a1", "key1");
		HashMap<String, Object> values = new HashMap<>();
		values.put("a", "1");
		values.put("a0", 2);
		values.put("c", null);
		// "a0=2&" sorts before "a=1&" ('0' < '='); a null value signs as empty
		assertEquals("69d23851effcc5450c64d47123c1f40b", SdkTools.getSign(values));
		// A null map gives null rather than a hash of the key alone.
		assertNull(SdkTools.getSign(null));
	}
}
