/*
 * Base class for the plugin tests, which drive MainActivity through Robolectric against a local
 * platform server. Before each test it starts the server once for the whole run and keeps it in a
 * static field. It then clears SDK and session state held in static fields and singletons, points
 * the base URL at the server, and builds a fresh set-up MainActivity. After each test it cancels
 * the heartbeat timer. waitFor is the polling step subclasses use for server answers, which arrive
 * on the main looper.
 */
package com.brabevel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortemex.youyiplugin.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/**
 * MainActivity as Unity starts it, against the platform server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected static final String GAME_ID = "1001";
    protected static final String APP_KEY = "test-app-key";
    protected static PlatformServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startPlugin() {
        if (server == null) {
            // Port 0 lets the server bind any free port; baseUrl() reports the one in use.
            server = PlatformServer.start(0);
            server.addGame(GAME_ID, APP_KEY);
        }
        SdkManager sdk = SdkManager.getInstance();
        // SdkManager's instance and these static fields outlive a single test, so values set by an
        // earlier test are cleared before the activity is built.
        sdk.loginShown = false;
        sdk.floatingButtonVisible = false;
        sdk.heartbeatCount = 0;
        sdk.setPromptShown(false);
        sdk.extraItems = new ArrayList<>();
        BaseSdk.pendingPayQuery = false;
        SessionState.loginStatus = 0;
        AppConstants.uid = "";
        AppConstants.mobile = "";
        AppConstants.isIdcard = 0;
        AppConstants.wechatLoginType = 0;
        DeviceInfoManager.isFirstRun = true;
        AppConstants.baseUrl = server.baseUrl();
        UnityPlayer.messages.clear();
        // setup() takes the activity through create, start and resume, so tests begin with it in
        // the foreground.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopTimers() {
        // The timer is null when a test never initialised the plugin.
        if (SdkManager.getInstance().heartbeatTimer != null) {
            SdkManager.getInstance().heartbeatTimer.cancel();
        }
    }

    /** Runs the main looper until the condition holds (server answers arrive on it), at most 10 s. */
    protected static boolean waitFor(BooleanSupplier condition) {
        // Each pass idles the main looper, then checks; between passes it sleeps 20 ms so server
        // threads can answer. It returns false after 10 s or when interrupted, and checks at least
        // once.
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Whether Unity got this message, e.g. "OnLoginSuccess". */
    protected static boolean unityGot(String method) {
        // Message entries are arrays whose index 1 is the method name; the lock is
        // UnityPlayer.class, the same lock other readers here take.
        synchronized (UnityPlayer.class) {
            return UnityPlayer.messages.stream().anyMatch(m -> m[1].equals(method));
        }
    }

    protected void initPlugin() {
        activity.init("GameManager", GAME_ID, APP_KEY, "1.0.0");
        // The wait result is ignored; callers that depend on init assert on it themselves.
        waitFor(() -> unityGot("OnInitSuccess"));
    }
}
