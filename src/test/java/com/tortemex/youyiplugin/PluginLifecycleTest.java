/*
 * Tests login, account switching, exit and pause or resume at the activity level. registerInDialog
 * logs in a fresh account through the login dialog; a later login finds the saved token and shows
 * an auto-login dialog that counts down. The tests move the looper clock past the countdown and
 * check that it logs in with the same token, or that switching account or a disabled account opens
 * the login dialog instead. Other tests check logout on account switch, that exit answers Unity
 * only on confirm, and that pause and resume take the floating button off and back and notify
 * statistics.
 */
package com.tortemex.youyiplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brabevel.AccountPrefs;
import com.brabevel.AutoLoginDialog;
import com.brabevel.PluginManager;
import com.brabevel.ResourceUtil;
import com.brabevel.SdkManager;
import com.brabevel.SdkTestCase;
import com.brabevel.SessionState;
import com.brabevel.sdk.base.MWStatistics;
import com.bytedance.applog.AppLog;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

public class PluginLifecycleTest extends SdkTestCase {
    private final SdkManager sdk = SdkManager.getInstance();

    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getIdentifier(dialog.getContext(), "id", id));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns index 2 of the last message sent for this method; reduce keeps the last match, and
     * get throws if there is none.
     */
    private static String lastMessage(String method) {
        synchronized (UnityPlayer.class) {
            return UnityPlayer.messages.stream().filter(m -> m[1].equals(method)).reduce((a, b) -> b).get()[2];
        }
    }

    /** Init, login: the login dialog opens; the player registers a fresh account in it. */
    private String registerInDialog() {
        // Returns the registered name, which the auto-login dialog must later show.
        initPlugin();
        activity.login();
        idle();
        assertTrue(sdk.promptDialog.isShowing());
        String name = "life" + System.nanoTime();
        view(sdk.promptDialog, "tv_sign_up_now").performClick();
        ((TextView) view(sdk.promptDialog, "edit_user_name_registered")).setText(name);
        ((TextView) view(sdk.promptDialog, "edit_password_registered")).setText("secret01");
        view(sdk.promptDialog, "btn_registered").performClick();
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
        return name;
    }

    /** Login again with the saved token: the auto-login dialog shows the account and counts down. */
    private AutoLoginDialog loginWithSavedToken(String name) {
        // Messages are cleared so any OnLoginSuccess after this comes from the auto-login.
        UnityPlayer.messages.clear();
        activity.login();
        idle();
        AutoLoginDialog auto = (AutoLoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(auto.isShowing());
        assertEquals("账号：" + name, ((TextView) view(auto, "tv_automatic_user_name")).getText().toString());
        return auto;
    }

    @Test
    public void savedTokenLogsInAutomaticallyAndPutsTheFloatingButtonOn() {
        String name = registerInDialog();
        // The payload of the first OnLoginSuccess; auto-login must send the same one.
        String firstToken = lastMessage("OnLoginSuccess");
        loginWithSavedToken(name);
        // While the countdown runs, nothing has been sent to Unity yet.
        assertFalse(unityGot("OnLoginSuccess"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));// 自动登录倒计时 4 s
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
        assertEquals(firstToken, lastMessage("OnLoginSuccess"));
        // After auto-login the floating button is attached directly to the activity's decor view.
        assertTrue(sdk.floatingButton.attached);
        assertSame(activity.getWindow().getDecorView(), sdk.floatingButton.getParent());
    }

    @Test
    public void autoLoginSwitchAccountOrRejectedTokenOpensTheLoginDialog() {
        String name = registerInDialog();
        AutoLoginDialog auto = loginWithSavedToken(name);
        // Switching account during the countdown cancels it: once the time has passed, the auto
        // dialog is closed, the login dialog is open and no login was sent.
        view(auto, "tv_switch_account").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));// 自动登录倒计时 4 s
        assertFalse(auto.isShowing());
        assertTrue(sdk.promptDialog.isShowing());
        assertFalse(unityGot("OnLoginSuccess"));

        sdk.promptDialog.dismiss();
        // Once the account is disabled, the server rejects the saved token; the plugin then clears
        // it and opens the login dialog without telling Unity of a login.
        server.disableAccount(name);
        loginWithSavedToken(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));// 自动登录倒计时 4 s
        assertTrue(waitFor(() -> AccountPrefs.getToken().isEmpty() && sdk.promptDialog.isShowing()));
        assertFalse(unityGot("OnLoginSuccess"));
    }

    @Test
    public void switchAccountLogsOutAndOpensTheLoginDialog() {
        registerInDialog();
        // loginStatus becomes 1 after login; switching account sets it to 0, sends
        // OnLogoutSuccess, detaches the button and clears its visible flag.
        assertTrue(waitFor(() -> SessionState.loginStatus == 1));
        assertTrue(sdk.floatingButton.attached);
        activity.switchAccountLogin();
        idle();
        assertTrue(unityGot("OnLogoutSuccess"));
        assertEquals(0, SessionState.loginStatus);
        assertFalse(sdk.floatingButton.attached);
        assertFalse(sdk.floatingButtonVisible);
        assertTrue(sdk.promptDialog.isShowing());
    }

    @Test
    public void exitAsksAndAnswersOnlyOnConfirm() {
        initPlugin();
        activity.exit();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        // The negative button closes the confirmation without any answer to Unity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(unityGot("OnExitSuccess"));

        activity.exit();
        idle();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Each exit call builds a new dialog; only its positive button sends OnExitSuccess.
        assertNotSame(dialog, again);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(unityGot("OnExitSuccess"));
    }

    @Test
    public void pauseAndResumeTakeTheFloatingButtonOffAndBackAndTellStatistics() throws Exception {
        PluginManager.loadPlugins(MWStatistics.class, Collections.singleton("com.brabevel.sdk.routers.StatisticsRouter"));
        registerInDialog();
        AppLog.events.clear();
        // Events are cleared after login, so only the pause and resume events are compared, in
        // that order.
        controller.pause();
        assertFalse(sdk.floatingButton.attached);
        assertNull(sdk.floatingButton.getParent());
        controller.resume();
        assertTrue(sdk.floatingButton.attached);
        assertEquals(Arrays.asList("pause", "resume"), AppLog.events);
    }
}
