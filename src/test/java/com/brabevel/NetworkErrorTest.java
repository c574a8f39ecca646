/*
 * Tests that login failures reach the caller and leave the UI ready to retry. A password login the
 * server rejects must call hideLoading and then onLoginError with the server's code, never
 * onLoginSuccess. A wrong app key or an unreachable server must close the loading dialog, keep the
 * login dialog open and send Unity no OnLoginSuccess.
 */
package com.brabevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brabevel.yysdk.bean.UserDataBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class NetworkErrorTest extends SdkTestCase {

    @Test
    public void rejectedLoginReachesOnLoginErrorWithServersCode() {
        initPlugin();
        List<String> calls = new ArrayList<>();
        // The listener records calls in the order they happen, so the exact list checks that
        // hideLoading comes before the error and that success is never called.
        new AccountApi2(activity).loginWithPassword("nobody" + System.nanoTime(), "wrong", new LoginStateListener() {
            @Override
            public void onLoginSuccess(UserDataBean data) {
                calls.add("success");
            }

            @Override
            public void onLoginError(int code) {
                calls.add("error " + code);
            }

            @Override
            public void hideLoading() {
                calls.add("hide");
            }
        });
        assertTrue(waitFor(() -> calls.contains("hide")));
        assertEquals(List.of("hide", "error 1201"), calls);
    }

    @Test
    public void badSignAndSilentServerEndInFailureAndHideLoading() {
        initPlugin();
        // A key the server does not know for this game makes the signed request fail; the right
        // key is restored before the second case.
        AppConstants.appKey = "not-the-game-key";
        assertLoginFails();
        AppConstants.appKey = APP_KEY;
        // Port 1 on loopback is used so the connection itself fails.
        AppConstants.baseUrl = "http://127.0.0.1:1/";// 无服务
        assertLoginFails();
    }

    private void assertLoginFails() {
        // The prompt flag is reset so that login opens the login dialog again on the second call.
        SdkManager.getInstance().setPromptShown(false);
        activity.login();
        // A condition that is already true just idles the main looper once.
        waitFor(() -> true);
        LoginDialog dialog = SdkManager.getInstance().promptDialog;
        ((TextView) dialog.findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_user_name"))).setText("player");
        ((TextView) dialog.findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_password"))).setText("secret");
        dialog.findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_login")).performClick();
        // The loading dialog is shown on the click itself, before any answer, and must be gone
        // once the failure arrives.
        assertTrue(SdkManager.getInstance().loadingDialog.isShowing());
        assertTrue(waitFor(() -> !SdkManager.getInstance().loadingDialog.isShowing()));
        assertTrue(dialog.isShowing());
        assertFalse(unityGot("OnLoginSuccess"));
    }
}
