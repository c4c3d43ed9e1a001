/*
 * Tests the channel SDK directly under Robolectric, without the launcher. Each test builds a bare
 * activity, binds a FloatViewService and makes a fresh BMApi. It then exercises the API, the web
 * user center, the float view, error parsing, URL signing or local broadcasts. Server calls go to
 * one local HTTP server shared by the class, whose replies are cleared after each test. Callback
 * results are gathered as strings in events. Main-looper tasks run only when idle() is called, so
 * tests idle before checking what posted work produced.
 */
package com.torvenix.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.torvenix.sdk.activity.WebActivity;
import com.torvenix.sdk.bmfloat.FloatView;
import com.torvenix.sdk.bmfloat.FloatViewService;
import com.torvenix.sdk.config.Route;
import com.torvenix.sdk.dialog.BmPermissionDialog;
import com.torvenix.sdk.dialog.BmUserInfoTableDialog;
import com.torvenix.sdk.model.base.Base;
import com.torvenix.sdk.share.Current;
import com.torvenix.sdk.utils.DESUtils;
import com.torvenix.sdk.utils.LocalBroadcastManager;
import com.torvenix.sdk.utils.ResourceUtils;
import com.torvenix.sdk.utils.sign.MySecurityUrlBuilder;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import launcher.GameLauncher;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SDK as a caller uses it (jobs the game does not call), and its fault-prone rules. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    /**
     * Filled by the listeners' callbacks; JUnit makes a new instance per test, so it starts empty
     * each time.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private Activity activity;
    private FloatViewService service;
    /**
     * Static because the server lives for the whole class; replies are cleared after each test but
     * hits is not, so checks look for a request rather than counting them.
     */
    private static HttpServer server;
    private static final Map<String, String> replies = new ConcurrentHashMap<>();
    private static final List<String> hits = new CopyOnWriteArrayList<>();

    /** The channel's server on 127.0.0.1 (replies by path; none: HTTP 500), set before URL loads. */
    @BeforeClass
    public static void serve() throws Exception {
        server = GameLauncher.serve(replies, hits);
        // The port comes from GameLauncher.serve; the property holds the full root URL.
        System.setProperty("channel.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    /**
     * Each callback only appends a short string to events; callbacks not overridden keep the base
     * class behaviour.
     */
    private CallbackListener listener(Context context) {
        return new CallbackListener(context) {
            @Override public void onLogoutSuccess() { events.add("logout"); }
            @Override public void onLogoutError(BMError e) { events.add("logoutError " + e.getCode()); }
            @Override public void onInfoError(BMError e) { events.add("infoError " + e.getCode()); }
            @Override public void onInfoSuccess(Bundle b) { events.add("info " + b.getString("com.torvenix.sdk.userName") + " " + b.getString("com.torvenix.sdk.UID") + " " + b.getString("com.torvenix.sdk.TOKEN")); }
            @Override public void onError(Throwable e) { events.add("error"); }
            @Override public void onLogout(String uid, String username) { events.add("onLogout " + uid + " " + username); }
        };
    }

    @Before
    public void setUp() {
        // BMApi.bmApi is static and shared between tests, so any instance left behind is destroyed
        // before a new one is made.
        if (BMApi.bmApi != null) BMApi.bmApi.onDestroy();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent fi = new Intent(app, FloatViewService.class);
        service = Robolectric.buildService(FloatViewService.class, fi).create().get();
        // Makes a bindService for that intent receive this service's binder, which Robolectric
        // would not supply on its own.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(fi, fi.getComponent(), service.onBind(fi));
        ResourceUtils.setPackageName(app.getPackageName());
        BMApi.newInstance(activity, 7, "key", "app", app.getPackageName());
        // Runs whatever newInstance posted to the main looper before the test begins.
        idle();
    }

    @After
    public void tearDown() {
        replies.clear();
        // Also run after each test, so the static instance never outlives the test that made it.
        if (BMApi.bmApi != null) BMApi.bmApi.onDestroy();
    }

    private static void idle() {
        // Robolectric's paused main looper holds posted tasks until this runs them all.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginWithoutGameBoxOnlyToasts() {
        // Nothing else is installed on the test device, so login only toasts, and the permission
        // dialog is the last dialog shown.
        BMApi.bmApi.openBmLoginDialog(listener(activity), activity);
        idle();
        assertEquals("请先安装或更新游戏盒子！", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof BmPermissionDialog);
    }

    @Test
    public void accountCalls() throws Exception {
        BMApi api = BMApi.bmApi;
        api.logout(listener(activity));
        api.getInfo(listener(activity));
        // With no user set, logout and getInfo fail with code 256 before returning, so no waiting
        // is needed.
        assertEquals("[logoutError 256, infoError 256]", events.toString());
        Current.setCurrentUser(activity, 5, "amy", "pw", "tok");
        api.getInfo(listener(activity));
        // getInfo now goes to the server: up to 200 polls of 50 ms (10 s) for a third event. With
        // no reply set, HTTP 500 ends in onError.
        for (int i = 0; i < 200 && events.size() < 3; i++) { Thread.sleep(50); idle(); }
        assertEquals("error", events.get(2));
        // With a user set, logout calls back at once and clears the signed-in state.
        api.logout(listener(activity));
        assertEquals("logout", events.get(3));
        assertFalse(api.isLogged());
    }

    @Test
    public void startedOfflineThenInfoWorks() throws Exception {
        BMApi.bmApi.onDestroy();
        // A null active network means no connection, so newInstance toasts at once; getInfo still
        // calls back afterwards, here with error.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        BMApi.newInstance(activity, 7, "key", "app", app.getPackageName());
        assertEquals("没有检测到网络或当前网络环境较差！", ShadowToast.getTextOfLatestToast());
        Current.setCurrentUser(activity, 5, "amy", "pw", "tok");
        BMApi.bmApi.getInfo(listener(activity));
        for (int i = 0; i < 200 && events.isEmpty(); i++) { Thread.sleep(50); idle(); }
        assertEquals("[error]", events.toString());
    }

    @Test
    public void infoComesFromChannelServer() throws Exception {
        // code 1 is success; the data fields reach the listener's bundle, giving "info amy 5 t9".
        replies.put("/sdk3-getUserinfo", "{\"code\":1,\"msg\":\"\",\"data\":{\"userName\":\"amy\",\"uid\":\"5\",\"token\":\"t9\"}}");
        Current.setCurrentUser(activity, 5, "amy", "pw", "tok");
        BMApi.bmApi.getInfo(listener(activity));
        for (int i = 0; i < 200 && events.isEmpty(); i++) { Thread.sleep(50); idle(); }
        assertEquals("[info amy 5 t9]", events.toString());
        // The request carries the token stored by setCurrentUser, not the one in the reply;
        // entries end with a space after the path.
        assertTrue(hits.toString(), hits.contains("GET /sdk3-getUserinfo?token=tok "));
    }

    @Test
    public void userCenterScreen() throws Exception {
        Current.setCurrentUser(activity, 5, "amy", "pw", "tok");
        listener(activity);
        Bundle params = new Bundle();
        params.putString("token", "t");
        // The URL already ends in ?, so the params are appended as key=value& pairs, giving
        // index?token=t&.
        Intent intent = new Intent(app, WebActivity.class).putExtra(Route.URL, "http://u.example/index?").putExtra(Route.PARAMS, params);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = web.findViewById(ResourceUtils.getId("bm_web_main_webView"));
        assertEquals("http://u.example/index?token=t&", shadowOf(view).getLastLoadedUrl());
        // a link on the same site opens here; one to another site goes to the browser
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://u.example/bind");
        assertEquals("http://u.example/bind", shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://ads.example/x");
        assertEquals("http://u.example/bind", shadowOf(view).getLastLoadedUrl());
        assertEquals("http://ads.example/x", shadowOf(web).getNextStartedActivity().getDataString());
        // The bridge object is registered under NAME_SPASE and is called here directly, as the
        // page would call it.
        WebActivity.JavascriptInterface js = (WebActivity.JavascriptInterface) shadowOf(view).getJavascriptInterface(WebActivity.NAME_SPASE);

        // the page calls on the WebView's bridge thread
        Thread bridge = new Thread(() -> js.showDialog("已绑定"));
        bridge.start();
        // join, then idle: the dialog only appears once the main looper has run.
        bridge.join();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已绑定", shadowOf(dialog).getMessage());
        assertEquals("我知道了", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The auto-login switch is saved in the SDK's shared preferences file.
        js.onAutoLoginChange(true);
        assertTrue(app.getSharedPreferences("COM.BAMEN.SDK.SHARE.CONF", 0).getBoolean("com.torvenix.sdk.share.KEY_AUTO_LOGIN", false));
        js.onAccountChange("amy", "bob");
        // The stored user reads back as bob through DESUtils.reencrypt, so the account change
        // replaced the stored name.
        assertEquals("bob", DESUtils.reencrypt(Current.getUser(app)));
        // a payment result first: the logout still reaches the listener
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(CallbackListener.ACTION_PAY_ERROR));
        idle();
        // logout from the page calls onLogout with its uid and name, signs the user out and closes
        // the page.
        js.logout("5", "bob");
        idle();
        assertEquals("[onLogout 5 bob]", events.toString());
        assertFalse(BMApi.bmApi.isLogged());
        assertTrue(web.isFinishing());
        // Each remaining exit call is invoked by reflection on a fresh page and must close it.
        for (String call : new String[]{"back2Game", "bindMobile"}) {
            web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            view = web.findViewById(ResourceUtils.getId("bm_web_main_webView"));
            Object face = shadowOf(view).getJavascriptInterface(WebActivity.NAME_SPASE);
            face.getClass().getMethod(call).invoke(face);
            assertTrue(call, web.isFinishing());
        }
    }

    @Test
    public void floatView() {
        Current.setCurrentUser(activity, 5, "amy", "pw", "tok");
        // With a user set, showFloatView attaches the bound service's view once the looper runs.
        BMApi.showFloatView();
        idle();
        FloatView view = service.getFloatView();
        assertTrue(view.isAttachedToWindow());
        assertEquals(View.VISIBLE, view.getVisibility());
        // A click opens the user info dialog with the name and uid given to setCurrentUser.
        view.performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof BmUserInfoTableDialog && dialog.isShowing());
        assertEquals("账号：amy\nID：5", shadowOf(dialog).getMessage().toString());
        // Hiding only changes visibility; the view stays attached until onDestroy removes it.
        BMApi.hideFloatView();
        assertEquals(View.GONE, view.getVisibility());
        BMApi.bmApi.onDestroy();
        idle();
        assertFalse(view.isAttachedToWindow());
    }

    @Test
    public void checkForErrorReadsCodesAndReportsMalformedBodies() {
        CallbackListener l = listener(activity);
        // code comes back as a string even though the JSON has a number, and a missing data gives
        // null.
        Base base = BMError.checkForError("{\"code\":403,\"msg\":\"token过期\"}", l);
        assertEquals("403", base.getCode());
        assertEquals("token过期", base.getMsg());
        assertNull(base.getData());
        // A numeric uid inside data is also read back as a string.
        assertEquals("9", BMError.checkForError("{\"code\":1,\"data\":{\"uid\":9}}", l).getData().getUid());
        assertTrue(events.isEmpty());
        // A body that is not JSON gives code 512 and calls onError once; the valid bodies above,
        // whatever their code, report nothing.
        assertEquals("512", BMError.checkForError("<html>", l).getCode());
        assertEquals("[error]", events.toString());
    }

    @Test
    public void securityUrlSortsEncodesAndSigns() {
        Bundle params = new Bundle();
        params.putString("token", "t k");
        params.putFloat("price", 6.0f);
        params.putString("app_name", null);
        // Keys are sorted, a null value becomes empty, the float prints as 6.0, the space is
        // encoded as %20 rather than +, and sign comes last.
        assertEquals("app_name=&price=6.0&token=t%20k&sign=c184bc0850926300d1aab251698110a6",
                MySecurityUrlBuilder.generateSecurityUrl(params));
    }

    @Test
    public void localBroadcastsReachMatchingFiltersOnly() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(app);
        for (final String action : new String[]{"test.A", "test.B"}) {
            lbm.registerReceiver(new BroadcastReceiver() {
                @Override public void onReceive(Context c, Intent i) { events.add(action + "<-" + i.getAction()); }
            }, new IntentFilter(action));
        }
        // sendBroadcast returns whether any filter matched: test.A matches one receiver, test.C
        // none.
        assertTrue(lbm.sendBroadcast(new Intent("test.A")));
        assertFalse(lbm.sendBroadcast(new Intent("test.C")));
        // Delivery waits for the main looper, so nothing arrives until idle, and then only the
        // test.A receiver runs.
        assertTrue(events.isEmpty());
        idle();
        assertEquals("[test.A<-test.A]", events.toString());
    }
}
