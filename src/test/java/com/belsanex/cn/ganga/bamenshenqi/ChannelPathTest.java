/*
 * Plays the game's channel path from a fresh start through GameLauncher steps (Lua bridge calls,
 * taps, typing, waits) and checks printed output, shown dialogs and outgoing requests. One local
 * server from GameLauncher.serve stands in for both the channel server and the info center; its
 * static replies map and hits list are cleared after every test. Before each test the shared
 * AsyncHttpClient's route planner is wrapped so every outgoing request URI is also logged in
 * requests, then the game starts and its first dialog is tapped away; after each test the previous
 * planner goes back.
 */
package com.belsanex.cn.ganga.bamenshenqi;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import com.belsanex.cn.ganga.bamenshenqi.stub.BmPaymentCharger;
import com.belsanex.cn.ganga.bamenshenqi.stub.RoleData;
import com.belsanex.cn.ganga.base.PayInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.meldelia.wuhujiang.GameActivity;
import com.sun.net.httpserver.HttpServer;
import com.torvenix.sdk.BMApi;
import com.torvenix.sdk.api.base.BaseApi;
import com.torvenix.sdk.dialog.BmDoLoginDialog;
import com.torvenix.sdk.dialog.BmLoginDialog;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.DESUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import launcher.GameLauncher;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The game's channel path (login, pay, role data, account switch, exit, lifecycle), played from the start. */
@RunWith(GameLauncher.Runner.class)
public class ChannelPathTest {
	/**
	 * Synchronized because the HTTP client adds from its own threads; payRequest locks it while
	 * iterating, as a synchronized list needs.
	 */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private AbstractHttpClient http;
	/**
	 * The planner in place before the wrap; the wrapper delegates to it and restore() puts it
	 * back, so wraps never stack across tests.
	 */
	private HttpRoutePlanner planner;
	private static HttpServer server;
	/**
	 * Path to reply body, class-wide like the server.
	 */
	private static final Map<String, String> replies = new ConcurrentHashMap<>();
	private static final List<String> hits = new CopyOnWriteArrayList<>();

	/** The channel's server and the info center on 127.0.0.1 (replies by path; none: HTTP 500), set before URL loads. */
	@BeforeClass
	public static void serve() throws Exception {
		server = GameLauncher.serve(replies, hits);
		// Both properties get the same base, so one server answers channel and info-center paths.
		System.setProperty("channel.server", "http://127.0.0.1:" + server.getAddress().getPort());
		System.setProperty("infocenter.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@After
	public void forgetReplies() {
		replies.clear();
		hits.clear();
	}

	@Before
	public void freshGame() {
		// notes the URL of each channel request on its way out; the request still goes where it went
		AsyncHttpClient client = ReflectionHelpers.getStaticField(BaseApi.class, "client");
		http = (AbstractHttpClient) client.getHttpClient();
		planner = http.getRoutePlanner();
		http.setRoutePlanner((target, request, context) -> {
			requests.add(request.getRequestLine().getUri());
			return planner.determineRoute(target, request, context);
		});
		GameLauncher.start();
		// Every test begins after this tap.
		GameLauncher.step("tap 我知道了");
	}

	@After
	public void restore() {
		http.setRoutePlanner(planner);
	}

	@Test
	public void loginSendsChannelUserToLua() throws Exception {
		String out = login();
		Activity game = GameLauncher.current();
		String uid = String.valueOf(Current.getID(game));
		String token = DESUtils.reencrypt(Current.getToken(game));
		// login() returns the last tap's output; the JSON for Lua callback 5 is cut from after
		// "lua 5: " (7 characters) through the first '}'.
		JSONObject user = new JSONObject(out.substring(out.indexOf("lua 5: ") + 7, out.indexOf('}') + 1));
		assertEquals("317", user.getString("sdktype"));
		assertEquals(uid, user.getString("openid"));
		assertEquals(uid, user.getString("other"));
		// The stored token, after DESUtils.reencrypt, is expected to reach Lua as URL-safe Base64
		// without padding.
		assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(token.getBytes()), user.getString("token"));
		assertTrue(user.getString("timestamp").matches("\\d+"));
	}

	@Test
	public void emptyAccountIsRefusedAndLoginComesBack() {
		GameLauncher.step("SDKInterface gotoSDKLogIn 5");
		// Tapping login with no account typed is expected to toast and show the login dialog
		// again, so two BmLoginDialog instances were shown.
		String out = GameLauncher.step("tap 登录");
		assertFalse(out.contains("lua 5"));
		assertTrue(out.contains("toast: 账号不能为空"));
		assertTrue(out.contains("dialog BmLoginDialog: 账号登录 {账号}"));
		assertEquals(2, shown(BmLoginDialog.class));
	}

	@Test
	public void payOpensChannelPayWithOrderAndShowsItsResult() {
		login();
		// Order of amount 6 for Lua callback 9; nothing is put in replies for the pay path here.
		String out = GameLauncher.step("SDKInterface gotoSDKPay {\"serverId\":\"7\",\"amount\":\"6\",\"payId\":\"3\"} 9");
		// Waits in 1 s steps, at most 20, until a toast is printed.
		for (int i = 0; i < 20 && !out.contains("toast"); i++) out = GameLauncher.step("wait 1000");
		assertTrue(out, out.contains("toast: pay failed"));
		// The order request is expected to carry a 32-hex ext and price 6.0 for amount 6.
		assertTrue(payRequest().matches(".*&ext=[0-9a-f]{32}&.*&price=6\\.0&.*"));
	}

	@Test
	public void payOrderFromChannelServerGoesToBilling() {
		// This time the pay path answers success with order_sn SN1, which the test expects billing
		// to report as unpaid.
		replies.put("/pay-payTest", "{\"msg\":\"success\",\"data\":{\"order_sn\":\"SN1\"}}");
		login();
		// printed() keeps the output of every step inside, since the toast may come on a later
		// wait.
		String out = printed(() -> {
			GameLauncher.step("SDKInterface gotoSDKPay {\"serverId\":\"7\",\"amount\":\"6\",\"payId\":\"3\"} 9");
			for (int i = 0; i < 20 && !GameLauncher.printed().contains("toast"); i++) GameLauncher.step("wait 1000");
		});
		assertTrue(out, out.contains("FWPay pay SN1: unpaid") && out.contains("toast: pay failed"));
		// Each hit reads "METHOD path?query"; the signed query is expected to end with a token, a
		// 32-hex sign, then &digits.
		assertTrue(hits.toString(), hits.toString().matches(".*/pay-payTest\\?.*&price=6\\.0&.*&token=[^&]+&sign=[0-9a-f]{32}&\\d+ .*"));
	}

	@Test
	public void priceIsFenTimesCountInYuan() {
		PayInfo pay = new PayInfo();
		// 650 × 3 = 1950, divided by 100 gives price 19.5.
		pay.unitPrice = 650;
		pay.defaultCount = 3;
		pay.itemName = "gem";
		new BmPaymentCharger().pay(GameLauncher.current(), pay);
		assertTrue(payRequest().contains("&price=19.5&"));
	}

	@Test
	public void roleDataReachesAggregator() throws Exception {
		// The trailing newline is expected to be dropped, since roleCTime comes back as the int
		// 1700000000.
		replies.put("/paycheck/queryCreateRoleTime", "1700000000\n");
		String out = printed(() -> GameLauncher.step("SDKInterface loginServer {\"serverId\":\"7\",\"roleName\":\"Hero\","
				+ "\"roleId\":\"42\",\"serverName\":\"Dawn\",\"roleLevel\":\"3\",\"serverTime\":\"0\"}"));
		assertEquals("7 Dawn Hero", RoleData.serverId + " " + RoleData.serverName + " " + RoleData.roleName);
		JSONObject data = setData(out, "enterServer");
		assertEquals("7 Dawn 42", data.getString("zoneId") + " " + data.getString("zoneName") + " " + data.getString("roleId"));
		assertEquals(1700000000, data.getInt("roleCTime"));
		out = printed(() -> GameLauncher.step("SDKInterface notifyRoleCreate {\"type\":\"createRole\",\"serverId\":\"8\","
				+ "\"roleName\":\"Hero\",\"roleId\":\"43\",\"serverName\":\"Dusk\"}"));
		assertEquals("Dusk", setData(out, "createrole").getString("zoneName"));
		out = printed(() -> GameLauncher.step("SDKInterface notifyRoleLevelUp {\"level\":\"4\"}"));
		// Level up is expected to reuse the creation time fetched at enterServer.
		assertEquals("4 1700000000", setData(out, "levelup").getString("roleLevel") + " " + setData(out, "levelup").getInt("roleCTime"));
		// Exactly one GET to queryCreateRoleTime, with player 42 and server 7 from loginServer;
		// createRole and levelup are expected not to query again.
		assertEquals("[GET /paycheck/queryCreateRoleTime?player_id=42&server_id=7 ]", hits.stream().filter(h -> h.startsWith("GET /paycheck")).toList().toString());
	}

	@Test
	public void switchAccountSignsInAgain() {
		login();
		// With amy stored, switchAccount is expected to show BmDoLoginDialog naming her, with
		// login and switch buttons.
		assertTrue(GameLauncher.step("SDKInterface switchAccount").contains("dialog BmDoLoginDialog: 账号登录 amy [登录] [切换账号]"));
		GameLauncher.step("SDKInterface gotoSDKLogIn 20");
		GameLauncher.step("tap 切换账号");
		GameLauncher.step("type bob");
		// The uid the test expects for a typed account: its String hashCode with the sign bit
		// cleared, so never negative.
		String uid = String.valueOf("bob".hashCode() & 0x7fffffff);
		assertTrue(GameLauncher.step("tap 登录").contains("lua 20: {\"other\":\"" + uid + "\",\"openid\":\"" + uid + "\""));
	}

	@Test
	public void nextStartSignsInStoredAccount() {
		login();
		// A second start in the same test; the stored account is expected to outlive it.
		GameLauncher.start();
		GameLauncher.step("tap 我知道了");
		assertTrue(GameLauncher.step("SDKInterface gotoSDKLogIn 5").contains("dialog BmDoLoginDialog: 账号登录 amy"));
		String uid = String.valueOf("amy".hashCode() & 0x7fffffff);
		assertTrue(GameLauncher.step("tap 登录").contains("lua 5: {\"other\":\"" + uid + "\",\"openid\":\"" + uid + "\""));
	}

	@Test
	public void backAsksToExitAndConfirmDeallocates() {
		// Cancel is expected to leave the game running; confirm to destroy the aggregator and null
		// BMApi.bmApi and the game activity.
		assertTrue(GameLauncher.step("back").contains("[取消] [确定]"));
		assertFalse(GameLauncher.step("tap 取消").contains("确定退出"));
		GameLauncher.step("back");
		assertTrue(printed(() -> GameLauncher.step("tap 确定")).contains("aggregator onDestroy"));
		assertNull(BMApi.bmApi);
		assertNull(GameActivity.getGameActivity());
	}

	@Test
	public void exitAppDeallocatesAtOnce() {
		// exitApp is expected to skip the confirm dialog.
		String out = printed(() -> GameLauncher.step("DeviceInterface exitApp"));
		assertTrue(out.contains("aggregator onDestroy"));
		assertFalse(out.contains("确定退出"));
		assertNull(GameActivity.getGameActivity());
	}

	@Test
	public void lifecycleReachesAdapter() {
		// The last controller on GameLauncher's static stack is taken as the running main
		// activity.
		List<ActivityController<?>> stack = ReflectionHelpers.getStaticField(GameLauncher.class, "stack");
		ActivityController<?> main = stack.get(stack.size() - 1);
		String out = printed(() -> main.pause().stop().restart().resume().pause().stop().destroy());
		assertEquals("onPause onStop onRestart onResume onPause onStop onDestroy",
				String.join(" ", Pattern.compile("aggregator (\\w+)").matcher(out).results().map(r -> r.group(1)).toArray(String[]::new)));
		assertNull(BMApi.bmApi);
	}

	private static String login() {
		GameLauncher.step("SDKInterface gotoSDKLogIn 5");
		GameLauncher.step("type amy");
		return GameLauncher.step("tap 登录");
	}

	/**
	 * ShadowDialog keeps every dialog shown, so ones since dismissed are counted too.
	 */
	private static int shown(Class<?> type) {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) n++;
		return n;
	}

	/** The channel's order request. */
	private String payRequest() {
		// Up to 50 scans with settle(100) between, holding the lock only while scanning so the
		// client thread can add.
		for (int i = 0; i < 50; i++) {
			synchronized (requests) {
				for (String r : requests) if (r.contains("pay-payTest")) return r;
			}
			GameLauncher.settle(100);
		}
		throw new AssertionError("no order request in " + requests);
	}

	private static JSONObject setData(String out, String type) throws Exception {
		// . does not cross newlines, so the greedy {.*} takes one setData line up to its last }.
		Matcher m = Pattern.compile("aggregator setData " + type + ": (\\{.*\\})").matcher(out);
		assertTrue(out, m.find());
		return new JSONObject(m.group(1));
	}

	/**
	 * Output is not echoed to the console meanwhile; System.out is put back even if run throws.
	 */
	private static String printed(Runnable run) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString(StandardCharsets.UTF_8);
	}
}
