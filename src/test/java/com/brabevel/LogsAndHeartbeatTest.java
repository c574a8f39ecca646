/*
 * Tests that role-creation logs are uploaded at once, while level logs wait in a file until the
 * next heartbeat. They also cover anti-addiction answers that open an enforcement dialog, crashes
 * that are saved and uploaded at the next start, and statistics events. Each test registers a
 * fresh account through the login dialog against the shared local platform server. Helpers filter
 * the server's recorded level logs by access token and click dialog views looked up by resource
 * name. After every click the main looper is idled so that posted work finishes before the next
 * assertion.
 */
package com.brabevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brabevel.sdk.YYSDK;
import com.brabevel.sdk.base.MWStatistics;
import com.bytedance.applog.AppLog;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class LogsAndHeartbeatTest extends SdkTestCase {

    @Test
    public void roleAndLevelLogsGoUpWithTheHeartbeat() {
        // The name gets nanoTime because the server lives in a static field and keeps accounts
        // from earlier tests.
        String tokenA = loggedIn("lva" + System.nanoTime());
        activity.createRoleLog("r1", "Hero", "s1", "S1", 1, "");
        // The role log is sent at once, so account A's only entry is the creation record with type
        // "0".
        assertTrue(waitFor(() -> logsOf(tokenA).size() == 1));
        assertEquals("0", logsOf(tokenA).get(0).get("type"));
        assertEquals("r1", logsOf(tokenA).get(0).get("role_id"));

        // 等级日志先存文件，下次心跳再上传
        activity.levelLog("r1", "Hero", "s1", "S1", 5, "");
        // Levels 5 then 3 for account A are kept in a file, not sent; the later wait counts them
        // as A's second and third entries only after the heartbeat.
        activity.levelLog("r1", "Hero", "s1", "S1", 3, "");
        idle();
        File saved = new File(activity.getFilesDir(), AccountApi2.LEVEL_LOG);
        assertTrue(saved.exists());
        // Switching to a newly registered account B puts entries of two accounts in the same saved
        // file, each of which must still carry its own token.
        activity.switchAccountLogin();
        idle();
        String tokenB = register("lvb" + System.nanoTime());
        activity.levelLog("r2", "Mage", "s1", "S1", 7, "");
        idle();

        SdkManager.getInstance().heartbeatPresenter.heartbeat(1);// 计时器每60秒的心跳
        assertTrue(waitFor(() -> logsOf(tokenA).size() == 3 && logsOf(tokenB).size() == 1));
        // The file is removed once the heartbeat has uploaded its entries.
        assertFalse(saved.exists());
        // subList(1, 3) skips A's role log, so beat holds A's two level entries followed by B's
        // one; each must be type "1" and repeat its access_token in the token field.
        List<Map<String, String>> beat = new ArrayList<>(logsOf(tokenA).subList(1, 3));
        beat.addAll(logsOf(tokenB));
        for (Map<String, String> entry : beat) {
            assertEquals("1", entry.get("type"));
            assertEquals(entry.get("access_token"), entry.get("token"));
        }
        // The time strings are compared lexically; the check passes if A's first uploaded entry is
        // earlier, or, on equal times, if that first entry is the level 3 one.
        int byTime = beat.get(0).get("time").compareTo(beat.get(1).get("time"));
        assertTrue(byTime < 0 || byTime == 0 && "3".equals(beat.get(0).get("level")));
    }

    @Test
    public void antiAddictionAnswerAsksForRealNameAndClosesWhenVerified() {
        String name = "aa" + System.nanoTime();
        loggedIn(name);
        // The server answers this account's logs with code 1027 and this message; the finally
        // block resets it because the server is shared by later tests.
        server.setAntiAddiction(name, 1027, "未成年人今日游戏时间已用完");
        try {
            activity.createRoleLog("r1", "Hero", "s1", "S1", 1, "");
            EnforcementDialog enforcement = enforcementDialog();
            assertEquals("未成年人今日游戏时间已用完", text(enforcement, "tv_heartbeat_event_message"));
            // For code 1027 the quit-game row is hidden and a real-name button is offered instead.
            assertEquals(View.GONE, view(enforcement, "rl_heartbeat_event_quit_game_layout").getVisibility());
            click(enforcement, "btn_heartbeat_event_real_name");

            // The real-name dialog is found as the latest dialog shown after the click.
            Dialog realName = ShadowDialog.getLatestDialog();
            assertTrue(realName instanceof RealNameDialog && realName.isShowing());
            assertEquals("实名", text(realName, "tv_mandatory_real_name_header"));
            ((TextView) view(realName, "edit_mandatory_real_name")).setText("张三");
            ((TextView) view(realName, "edit_mandatory_real_name_identification_number")).setText("11010519491231002X");
            click(realName, "btn_mandatory_real_name_determine");
            // A successful verification closes both the real-name and the enforcement dialog and
            // sets AppConstants.isIdcard to 1.
            assertTrue(waitFor(() -> !realName.isShowing() && !enforcement.isShowing()));
            assertEquals(1, AppConstants.isIdcard);
        } finally {
            server.setAntiAddiction(name, 0, null);
        }
    }

    @Test
    public void otherEnforcementCodeOffersOnlyQuitting() {
        String name = "ab" + System.nanoTime();
        loggedIn(name);
        // Code 1030 yields the opposite layout: the quit row is shown and the real-name row
        // hidden.
        server.setAntiAddiction(name, 1030, "账号已被限制游戏");
        try {
            activity.createRoleLog("r1", "Hero", "s1", "S1", 1, "");
            EnforcementDialog enforcement = enforcementDialog();
            assertEquals("账号已被限制游戏", text(enforcement, "tv_heartbeat_event_message"));
            assertEquals(View.VISIBLE, view(enforcement, "rl_heartbeat_event_quit_game_layout").getVisibility());
            assertEquals(View.GONE, view(enforcement, "rl_heartbeat_event_real_name_layout").getVisibility());
        } finally {
            server.setAntiAddiction(name, 0, null);
        }
    }

    @Test
    public void crashIsSavedHandedOnAndUploadedAtNextStart() {
        // The JVM handler is saved and replaced by a recorder before initPlugin, so the handler
        // that init installs wraps the recorder; the finally block puts the original back.
        Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            initPlugin();
            Throwable crash = new IllegalStateException("crash" + System.nanoTime());
            // The installed handler is called directly on the test thread instead of throwing, so
            // the test keeps running; it must both save the crash to the event log file and pass
            // it on once.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Collections.singletonList(crash), handedOn);
            File saved = new File(activity.getFilesDir(), AccountApi2.EVENT_LOG);
            assertTrue(saved.exists());

            // Uploading is matched by the crash message, which nanoTime makes unique among logs
            // left by other tests.
            new AccountApi2(activity).reportStartup();// 下次启动
            assertTrue(waitFor(() -> server.errorLogs().stream().anyMatch(b -> b.contains(crash.getMessage()))));
            assertFalse(saved.exists());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        }
    }

    @Test
    public void statisticsPluginGetsInitRegistrationAndPause() throws Exception {
        // Robolectric 没有 dex：Application 的扫描找不到路由，这里按路由类名注册
        PluginManager.loadPlugins(MWStatistics.class, Collections.singleton("com.brabevel.sdk.routers.StatisticsRouter"));
        // AppLog.events is a static list of recorded calls, so it is cleared to compare only this
        // test's events.
        AppLog.events.clear();
        loggedIn("st" + System.nanoTime());
        controller.pause();
        // Order matters: init on plugin setup, then the registration event, then pause from the
        // controller.
        assertEquals(List.of("init:100001,youyi", "register:ordinary_registration,true", "pause"), AppLog.events);

        AppLog.events.clear();
        // The recorded init event carries the id and channel passed here.
        YYSDK.getInstance().init(activity, false, "100002", "release");// 正式包
        assertEquals(List.of("init:100002,release"), AppLog.events);
    }

    /**
     * The heartbeat timer is cancelled right after init, so uploads happen only when the test
     * calls heartbeat itself; returns the new account's token.
     */
    private String loggedIn(String name) {
        initPlugin();
        SdkManager.getInstance().heartbeatTimer.cancel();// 心跳由测试发起
        activity.login();
        idle();
        return register(name);
    }

    /**
     * Unity messages are cleared so that the wait below can only be satisfied by this
     * registration; returns the token saved in AccountPrefs.
     */
    private String register(String name) {
        UnityPlayer.messages.clear();
        Dialog login = SdkManager.getInstance().promptDialog;
        click(login, "tv_sign_up_now");
        ((TextView) view(login, "edit_user_name_registered")).setText(name);
        ((TextView) view(login, "edit_password_registered")).setText("secret01");
        click(login, "btn_registered");
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
        return AccountPrefs.getToken();
    }

    /**
     * The server's list is filtered anew on every call, so polling inside waitFor sees uploads as
     * they arrive.
     */
    private List<Map<String, String>> logsOf(String token) {
        return server.levelLogs().stream().filter(l -> token.equals(l.get("access_token"))).collect(Collectors.toList());
    }

    /**
     * Waits up to 10 s until the latest shown dialog is an EnforcementDialog, then returns it.
     */
    private static EnforcementDialog enforcementDialog() {
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof EnforcementDialog));
        return (EnforcementDialog) ShadowDialog.getLatestDialog();
    }

    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getIdentifier(dialog.getContext(), "id", id));
    }

    private static String text(Dialog dialog, String id) {
        return String.valueOf(((TextView) view(dialog, id)).getText());
    }

    /**
     * Idling after the click runs the handlers it posted before the caller asserts anything.
     */
    private static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
