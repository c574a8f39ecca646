/*
 * Checks that the first MainActivity.init sets up the SDK and that a second init only answers
 * again. The first call must store the game id and key and install a CrashHandler as the default
 * handler. It must also send the statistics init event, upload a device log, set wechatAppId,
 * report the saved token as online and start the heartbeat timer. The second call must send
 * another OnInitSuccess but keep the same timer.
 */
package com.tortemex.youyiplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brabevel.AccountPrefs;
import com.brabevel.AppConstants;
import com.brabevel.CrashHandler;
import com.brabevel.PluginManager;
import com.brabevel.SdkManager;
import com.brabevel.SdkTestCase;
import com.brabevel.sdk.base.MWStatistics;
import com.bytedance.applog.AppLog;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.util.Collections;
import java.util.Timer;

public class MainActivityTest extends SdkTestCase {

    @Test
    public void initSetsUpTheSdkOnceAndAnswersEachCall() throws Exception {
        PluginManager.loadPlugins(MWStatistics.class, Collections.singleton("com.brabevel.sdk.routers.StatisticsRouter"));
        AppLog.events.clear();
        // These values are cleared first so the assertions show that init set them, not an earlier
        // test.
        AppConstants.wechatAppId = null;
        AppConstants.gameId = AppConstants.appKey = "";
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Server counters add up across tests, so the device log count is read now and compared as
        // a difference.
        int deviceLogs = server.deviceLogCount();
        String token = "saved" + System.nanoTime();
        AccountPrefs.init(activity);
        // A token saved before init is what init reports to the server as online.
        AccountPrefs.setToken(token);
        initPlugin();
        assertTrue(unityGot("OnInitSuccess"));
        // Index 0 of the first message is the Unity object name passed to init.
        assertEquals("GameManager", UnityPlayer.messages.get(0)[0]);
        assertEquals(GAME_ID, AppConstants.gameId);
        assertEquals(APP_KEY, AppConstants.appKey);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotSame(before, Thread.getDefaultUncaughtExceptionHandler());
        assertEquals(Collections.singletonList("init:100001,youyi"), AppLog.events);
        assertTrue(waitFor(() -> server.deviceLogCount() > deviceLogs && AppConstants.wechatAppId != null));
        assertTrue(waitFor(() -> server.onlineReports().contains(token)));
        Timer heartbeat = SdkManager.getInstance().heartbeatTimer;
        assertNotNull(heartbeat);

        // The answer to the second init is expected after a single looper pass, without waiting on
        // the server.
        activity.init("GameManager", GAME_ID, APP_KEY, "1.0.0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, UnityPlayer.messages.stream().filter(m -> m[1].equals("OnInitSuccess")).count());
        // The same Timer instance shows the second init did not start another heartbeat.
        assertSame(heartbeat, SdkManager.getInstance().heartbeatTimer);
    }
}
