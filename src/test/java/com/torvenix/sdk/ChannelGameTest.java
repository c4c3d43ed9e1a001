/*
 * Plays the channel SDK as the game reaches it, starting the game through the launcher in every
 * test. The tests cover the permission dialog at start, login through the SDK's dialogs, and
 * payment with and without a signed-in user. The shown helper counts dialogs of a type among all
 * shown so far, so dismissed dialogs still count.
 */
package com.torvenix.sdk;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.belsanex.cn.ganga.bamenshenqi.stub.BmActivityStub;
import com.torvenix.sdk.dialog.BmDoLoginDialog;
import com.torvenix.sdk.dialog.BmPermissionDialog;
import com.torvenix.sdk.share.BmConfig;

import java.util.ArrayList;
import java.util.List;

import launcher.GameLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The channel SDK's jobs that the game calls, played from the start. */
@RunWith(GameLauncher.Runner.class)
public class ChannelGameTest {

    private static int shown(Class<?> type) {
        int n = 0;
        // isInstance also counts subclasses of the given type.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d)) n++;
        return n;
    }

    @Test
    public void permissionDialogUntilNoAskIsChosen() {
        GameLauncher.start();
        assertTrue(GameLauncher.screen().contains("dialog BmPermissionDialog"));
        assertFalse(GameLauncher.step("tap 不再提示").contains("BmPermissionDialog"));
        assertTrue(BmConfig.getIsNoAsk(GameLauncher.current()));
        // 不再提示 saved the no-ask flag, so a new BMApi instance made afterwards does not show the
        // dialog again and the count stays at 1.
        BMApi.newInstance(GameLauncher.current(), 1, "k", "app", "pkg");
        GameLauncher.settle(100);
        assertEquals(1, shown(BmPermissionDialog.class));
    }

    @Test
    public void loginDialogsSignIn() {
        GameLauncher.start();
        assertTrue(GameLauncher.step("SDKInterface gotoSDKLogIn 5").contains("dialog BmLoginDialog: 账号登录 {账号} {密码} [登录]"));
        GameLauncher.step("type amy");
        // The expected uid is the name's hash with the sign bit cleared: a negative hash h becomes
        // h + 2^31, so the value is never negative.
        String uid = String.valueOf("amy".hashCode() & 0x7fffffff);
        assertTrue(GameLauncher.step("tap 登录").contains("lua 5: {\"other\":\"" + uid + "\",\"openid\":\"" + uid + "\""));
        assertTrue(BmActivityStub.sdkApi.isLogged());

        final List<Integer> uids = new ArrayList<>();
        // Opening the login dialog directly while signed in: one tap on 登录 returns the same uid
        // once, and only one BmDoLoginDialog is shown in the whole test.
        BmActivityStub.sdkApi.openBmLoginDialog(new CallbackListener() {
            @Override public void onLoginSuccess(Bundle bundle) { uids.add(bundle.getInt("com.torvenix.sdk.UID")); }
        }, GameLauncher.current());
        GameLauncher.step("tap 登录");
        assertEquals("[" + uid + "]", uids.toString());
        assertEquals(1, shown(BmDoLoginDialog.class));
    }

    @Test
    public void payWithoutOrderServerReportsFailure() {
        GameLauncher.start();
        GameLauncher.step("SDKInterface gotoSDKLogIn 5");
        GameLauncher.step("type amy");
        GameLauncher.step("tap 登录");
        String out = GameLauncher.step("SDKInterface gotoSDKPay {\"serverId\":\"1\",\"amount\":\"6\",\"payId\":\"60\"} 7");
        // Up to 20 one-second waits; out is replaced each time, so the toast must appear in the
        // output of the step that shows it.
        for (int i = 0; i < 20 && !out.contains("toast"); i++) out = GameLauncher.step("wait 1000");
        assertTrue(out, out.contains("toast: pay failed"));
        // One progress dialog was shown during the attempt, and it is gone from the screen
        // afterwards.
        assertEquals(1, shown(ProgressDialog.class));
        assertFalse(GameLauncher.screen().contains("ProgressDialog"));
    }

    @Test
    public void payAfterLogoutAsksToSignInFirst() {
        GameLauncher.start();
        GameLauncher.step("SDKInterface gotoSDKLogIn 5");
        GameLauncher.step("type amy");
        GameLauncher.step("tap 登录");
        // switchAccount signs the user out, so the payment below must throw nothing, show the
        // sign-in dialog and never show a progress dialog.
        GameLauncher.step("SDKInterface switchAccount");
        String out = GameLauncher.step("SDKInterface gotoSDKPay {\"serverId\":\"1\",\"amount\":\"6\",\"payId\":\"60\"} 7");
        assertFalse(out, out.contains("Exception"));
        assertTrue(GameLauncher.screen().contains("dialog BmDoLoginDialog"));
        assertEquals(0, shown(ProgressDialog.class));
    }
}
