package com.fenrora.yy.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brabevel.AppConstants;
import com.brabevel.ResourceUtil;
import com.brabevel.SdkManager;
import com.brabevel.yysdk.activity.PayActivity;
import com.tortemex.youyiplugin.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import platform.PlatformServer;

/**
 * Plays Unity's part, which can't run here: starts the platform server stand-in on loopback, points the SDK at it,
 * starts MainActivity and calls it as a Unity game does, tapping the SDK's dialogs as a player would. Each message
 * the plug-in sends to Unity is printed by the UnityPlayer stand-in as "[Unity] GameManager.Method(message)".
 * Run: mvn -B test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    private static final String GAME = "GameManager";

    @Test
    public void playUnity() {
        PlatformServer server = PlatformServer.start(0);
        server.addGame("1001", "demo_app_key");
        AppConstants.baseUrl = server.baseUrl();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity unity = controller.get();

        unity.init(GAME, "1001", "demo_app_key", "1.0.0");
        waitFor("OnInitSuccess");

        // login: the player registers in the login dialog
        unity.login();
        idle();
        Dialog login = SdkManager.getInstance().promptDialog;
        click(login, "tv_sign_up_now");
        ((TextView) view(login, "edit_user_name_registered")).setText("player01");
        ((TextView) view(login, "edit_password_registered")).setText("secret01");
        click(login, "btn_registered");
        waitFor("OnLoginSuccess");

        unity.createRoleLog("r1", "Hero", "s1", "Server 1", 1, "");
        unity.levelLog("r1", "Hero", "s1", "Server 1", 2, "");
        idle();

        // pay: the player picks the first pay type and pays on the pay page; back in the game the order is queried
        unity.pay("cp-0001", "6", "g1", "60 gems", "r1", "Hero", "s1", "Server 1", 2, "");
        waitUntil(() -> SdkManager.getInstance().payDetailsDialog.isShowing());
        click(SdkManager.getInstance().payDetailsDialog, "lin_pay_detail_immediately");
        waitUntil(() -> {
            Intent started = shadowOf(unity).getNextStartedActivity();
            return started != null && started.getComponent() != null
                    && PayActivity.class.getName().equals(started.getComponent().getClassName());
        });
        server.markPaid(server.lastOrderId());
        controller.pause().resume();
        waitFor("OnPaySuccess");

        unity.switchAccountLogin();
        waitFor("OnLogoutSuccess");

        unity.exit();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("OnExitSuccess");

        SdkManager.getInstance().heartbeatTimer.cancel();
        server.stop();
    }

    private static android.view.View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getIdentifier(dialog.getContext(), "id", id));
    }

    private static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String method) {
        waitUntil(() -> {
            synchronized (UnityPlayer.class) {
                return UnityPlayer.messages.stream().anyMatch(m -> m[0].equals(GAME) && m[1].equals(method));
            }
        });
    }

    /** Runs the main looper until the condition holds (the server's answers arrive on it), at most 10 s. */
    private static void waitUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
