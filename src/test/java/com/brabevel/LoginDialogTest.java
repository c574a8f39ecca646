/*
 * Robolectric tests of the login dialog through its widgets. Each test opens the dialog the way
 * the game does (init if needed, then login, with the privacy box ticked), types into fields and
 * clicks views found by resource name, then waits for Unity messages, toasts or server records.
 * The paths covered are password, SMS, guest, saved-token and WeChat login, plus registration,
 * password reset, the saved-accounts list and the agreement pages. Along the way the tests check
 * AccountPrefs bookkeeping: at most five saved accounts with the newest placed last, and the
 * stored guest token. Some tests seed state directly through AccountApi2 or AccountPrefs before
 * opening the dialog.
 */
package com.brabevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabevel.yysdk.bean.AccountDataBean;
import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.view.customize.AccountEditText;
import com.fenrora.yy.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The login dialog as a player uses it, against the platform server stand-in. */
public class LoginDialogTest extends SdkTestCase {
    /**
     * Toast shown when a guest login or an SMS code request is tried without agreeing to the
     * terms.
     */
    private static final String PRIVACY = "进入游戏需同意用户协议与隐私政策";
    /**
     * Set by open(); view(), type() and click() all look up views in it, so every test must call
     * open() before using them.
     */
    private LoginDialog dialog;

    /**
     * Logging in as a sixth account when five are already saved drops the oldest, old0, keeping
     * exactly five. The account that logged in is saved with its typed password, and the dialog
     * closes.
     */
    @Test
    public void passwordLoginKeepsAccountAmongFiveSaved() {
        String name = registered("pw", "secret1").getName();
        for (int i = 0; i < 5; i++) {
            AccountPrefs.saveOptionalAccount(new AccountDataBean("old" + i, "p", "t"));
        }
        open();
        type("edit_user_name", name);
        type("edit_password", "secret1");
        click("btn_login");
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
        Map<String, AccountDataBean> saved = AccountPrefs.getOptionalAccounts();
        assertEquals(5, saved.size());
        assertFalse(saved.containsKey("old0"));
        assertEquals("secret1", saved.get(name).getPassword());
        assertFalse(dialog.isShowing());
    }

    /**
     * A wrong password shows the server's error text unchanged as a toast, keeps the dialog open
     * and sends no OnLoginSuccess.
     */
    @Test
    public void wrongPasswordShowsServerErrorAndDialogStays() {
        String name = registered("wp", "right1").getName();
        open();
        type("edit_user_name", name);
        type("edit_password", "wrong1");
        click("btn_login");
        assertTrue(waitFor(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(dialog.isShowing());
        assertFalse(unityGot("OnLoginSuccess"));
    }

    /**
     * With the privacy box unticked, both the guest button and the SMS code request are refused
     * locally: no loading dialog appears, no code reaches the server and no guest account is
     * stored.
     */
    @Test
    public void privacyBoxNotTickedRefusesSmsAndGuest() {
        String phone = phone();
        // open() ticks the box, so it is unticked again right after opening.
        open().privacyCheckBox.setChecked(false);
        click("btn_try_the_game");
        assertEquals(PRIVACY, ShadowToast.getTextOfLatestToast());
        assertFalse(SdkManager.getInstance().loadingDialog.isShowing());
        click("iv_phone_icon");
        type("edit_phone_login", phone);
        click("btn_phone_login_sms_code");
        // Two toasts in total, one from each refusal; the SMS button stays clickable because no
        // request was started.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(dialog.loginSmsButton.isClickable());
        assertNull(server.smsCode(phone, "login"));
        assertEquals("", AccountPrefs.getRandomAccount());
    }

    /**
     * The sign-up panel registers the account on the server, logs it in and saves it locally with
     * its password.
     */
    @Test
    public void registerPanelRegistersAndLogsIn() {
        String name = "rg" + System.nanoTime() % 100000000;
        open();
        click("tv_sign_up_now");
        type("edit_user_name_registered", name);
        type("edit_password_registered", "secret2");
        click("btn_registered");
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
        assertEquals("secret2", server.accountPassword(name));
        assertEquals("secret2", AccountPrefs.getOptionalAccounts().get(name).getPassword());
    }

    /**
     * The first guest login gets a new account. With storage permission granted, its credentials
     * are written as a non-empty picture, announced by a toast and shown in the screenshot dialog
     * together with the password the server holds. The guest token is kept for later guest logins.
     */
    @Test
    public void firstGuestGetsAccountAndScreenshot() {
        // Granted up front, so the picture is saved without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        click("btn_try_the_game");
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
        String name = AccountPrefs.getName();
        // The expected file sits under external storage's Pictures directory, named after the
        // account with the 账号密码.jpg suffix.
        File picture = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES + "/" + name + "账号密码.jpg");
        assertTrue(picture.length() > 0);
        assertEquals("账号密码已截图", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.screenshotDialog.isShowing());
        assertEquals("密码:" + server.accountPassword(name), dialog.screenshotDialog.passwordText.getText().toString());
        assertTrue(AccountPrefs.getRandomAccount().length() > 5);
    }

    /**
     * When the picture cannot be written, login still succeeds, but both the toast and the
     * screenshot dialog report the failure instead of claiming the picture was saved.
     */
    @Test
    public void guestScreenshotThatCannotBeWrittenIsNotCalledSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The parent is created first so createNewFile succeeds, leaving a plain file where the
        // Pictures directory would go.
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        pictures.getParentFile().mkdirs();
        assertTrue(pictures.createNewFile());// 图片目录无法创建
        open();
        click("btn_try_the_game");
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
        assertEquals("未能截图账号密码", ShadowToast.getTextOfLatestToast());
        assertEquals("未能截图账号密码", dialog.screenshotDialog.messageText.getText().toString());
    }

    /**
     * Without storage permission, the alert asking for it is declined, and the toast and
     * screenshot dialog both say no picture was taken for lack of permission.
     */
    @Test
    public void guestWithoutStoragePermissionIsToldNoScreenshot() {
        open();
        // Clicking the iv_sw_icon view also starts a guest login.
        click("iv_sw_icon");
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Used only to let pending work run; the result is ignored.
        waitFor(() -> true);
        assertEquals("无权限，未能截图账号密码", ShadowToast.getTextOfLatestToast());
        assertEquals("无权限，未能截图账号密码", dialog.screenshotDialog.messageText.getText().toString());
    }

    /**
     * A stored guest token is reused: the guest button logs in by token, not by registering again,
     * and the guest's saved entry moves to the newest position.
     */
    @Test
    public void savedGuestTokenLogsIn() {
        initPlugin();
        UserDataBean[] guest = {null};
        // Creates a real guest through AccountApi2 first, so the stored token is one the server
        // accepts.
        new AccountApi2(activity).registerGuest(d -> guest[0] = d);
        waitFor(() -> guest[0] != null);
        AccountPrefs.setRandomAccount(guest[0].getAccess_token());
        AccountPrefs.saveOptionalAccount(new AccountDataBean(guest[0].getName(), "", guest[0].getAccess_token()));
        // later1 is saved after the guest, so before login the guest is the older entry; the final
        // assertion shows it has moved behind later1.
        AccountPrefs.saveOptionalAccount(new AccountDataBean("later1", "p", "t"));
        open();
        click("btn_try_the_game");
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
        assertEquals(guest[0].getAccess_token(), server.lastRequest("sdk/login/token").get("access_token"));
        assertEquals(guest[0].getName(), AccountPrefs.getName());
        // 用户名框为空时，按用户信息找到保存的账号并移到最近
        assertEquals(List.of("later1", guest[0].getName()), new ArrayList<>(AccountPrefs.getOptionalAccounts().keySet()));
    }

    /**
     * A guest token the server rejects leads to a brand-new guest, announced by a toast. The new
     * token replaces the stored one and equals the session token.
     */
    @Test
    public void rejectedGuestTokenMakesNewGuest() {
        initPlugin();
        AccountPrefs.setRandomAccount("unknown-guest-token");
        open();
        click("btn_try_the_game");
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
        assertTrue(ShadowToast.showedToast("重新生成新账号"));
        assertNotEquals("unknown-guest-token", AccountPrefs.getRandomAccount());
        assertEquals(AccountPrefs.getToken(), AccountPrefs.getRandomAccount());
    }

    /**
     * Phone login: the number's format is checked before sending, and a valid number starts a
     * seconds countdown on the button. The server's login code then logs in, and the number
     * becomes the account's bound mobile.
     */
    @Test
    public void phoneLoginWithSmsCode() {
        String phone = phone();
        open();
        click("iv_phone_icon");
        assertEquals(View.VISIBLE, dialog.phoneLoginLayout.getVisibility());
        // Dropping the leading digit leaves 10 digits, which the check refuses without any
        // request.
        type("edit_phone_login", phone.substring(1));
        click("btn_phone_login_sms_code");
        assertEquals("手机格式错误，请重新输入", ShadowToast.getTextOfLatestToast());
        type("edit_phone_login", phone);
        click("btn_phone_login_sms_code");
        // Button text of digits followed by s, such as 60s, shows that the countdown started.
        assertTrue(dialog.loginSmsButton.getText().toString().matches("\\d+s"));
        assertTrue(waitFor(() -> server.smsCode(phone, "login") != null));
        type("edit_login_code_input_box", server.smsCode(phone, "login"));
        click("btn_login");
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
        assertEquals(phone, server.accountMobile(phone));
    }

    /**
     * Password reset from the forgot-password panel uses a code of type modify and a new password,
     * then logs in; the server stores the new password for the account named by the phone number.
     */
    @Test
    public void resetPasswordPanelResetsAndLogsIn() {
        initPlugin();
        String phone = phone();
        // Creates the phone account by an SMS login through AccountApi2 first, so there is an
        // account to reset. The wait confirms that the server received that mobile login.
        AccountApi2 api = new AccountApi2(activity);
        api.sendSmsCode(phone, "login", d -> { });
        waitFor(() -> server.smsCode(phone, "login") != null);
        api.loginWithSmsCode(phone, server.smsCode(phone, "login"), d -> { });
        waitFor(() -> server.lastRequest("sdk/login/mobile") != null && phone.equals(server.lastRequest("sdk/login/mobile").get("mobile")));
        open();
        click("tv_forget_password");
        type("edit_phone_number", phone);
        click("btn_registered_verification_code");
        assertTrue(waitFor(() -> server.smsCode(phone, "modify") != null));
        type("edit_verification_code_input_box", server.smsCode(phone, "modify"));
        type("edit_new_password", "newpass1");
        click("btn_determine");
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
        assertEquals("newpass1", server.accountPassword(phone));
    }

    /**
     * The saved-accounts list. Deleting the newest row removes gone1 from AccountPrefs, and
     * picking the remaining row fills the name and password boxes and closes the popup.
     */
    @Test
    public void savedAccountsFillTheBoxesAndDeleteOne() {
        String name = registered("sa", "pwA1").getName();
        AccountPrefs.saveOptionalAccount(new AccountDataBean(name, "pwA1", "t1"));
        // gone1 is saved last, which makes it the newest entry and the first row of the list.
        AccountPrefs.saveOptionalAccount(new AccountDataBean("gone1", "p", "t2"));
        open();
        RecyclerView list = accountList();
        list.getChildAt(0).findViewById(id("iv_optional_account_delete")).performClick();
        assertFalse(AccountPrefs.getOptionalAccounts().containsKey("gone1"));
        // The list is measured and laid out again so its child count reflects the deletion.
        list.measure(0, 0);
        list.layout(0, 0, 600, 600);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        assertEquals(name, dialog.userNameEdit.getText().toString());
        assertEquals("pwA1", dialog.passwordEdit.getText().toString());
        assertFalse(dialog.accountPopup.isShowing());
    }

    /**
     * A saved account with an empty password fills the password box with the cipher_text string;
     * login then goes through sdk/login/token with the saved token.
     */
    @Test
    public void savedAccountWithOnlyTokenLogsInByToken() {
        UserDataBean user = registered("st", "pwB1");
        AccountPrefs.saveOptionalAccount(new AccountDataBean(user.getName(), "", user.getAccess_token()));
        open();
        accountList().getChildAt(0).performClick();
        assertEquals(activity.getString(ResourceUtil.getIdentifier(activity, "string", "cipher_text")), dialog.passwordEdit.getText().toString());
        click("btn_login");
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
        assertEquals(user.getAccess_token(), server.lastRequest("sdk/login/token").get("access_token"));
    }

    /**
     * Each agreement link opens the agreement panel with the right title and page. The return
     * arrow hides the panel again and brings back the panel the link was on.
     */
    @Test
    public void agreementsOpenTheirPageAndReturnWhereTheyCameFrom() {
        open();
        // Each row holds the link's view id, the title's string name, the page path, and the panel
        // id that must be visible again after returning.
        String[][] rows = {{"tv_user_agreement", "user_agreement", "/index.html", "lin_user_name_registered"},
                {"tv_privacy_policy", "privacy_policy", "/yis.html", "lin_user_name_registered"},
                {"tv_login_user_agreement", "user_agreement", "/index.html", "lin_visitor_login"},
                {"tv_login_privacy_policy", "privacy_policy", "/yis.html", "lin_visitor_login"}};
        for (String[] row : rows) {
            // The registration panel's links need the sign-up panel shown first; the login-panel
            // rows use the panel left visible after returning.
            if (row[3].equals("lin_user_name_registered")) {
                click("tv_sign_up_now");
            }
            click(row[0]);
            assertEquals(View.VISIBLE, dialog.agreementLayout.getVisibility());
            assertEquals(activity.getString(ResourceUtil.getIdentifier(activity, "string", row[1])), dialog.agreementTitle.getText().toString());
            // The expected page address is the server base address, then wap/agreement, then the
            // row's path.
            assertEquals(server.baseUrl() + "wap/agreement" + row[2], shadowOf(dialog.agreementWebView).getLastLoadedUrl());
            click("iv_return2");
            assertEquals(View.VISIBLE, view(row[3]).getVisibility());
            assertEquals(View.GONE, dialog.agreementLayout.getVisibility());
        }
    }

    /**
     * WeChat login. Once the server offers a WeChat app id, the icon appears; tapping it shows the
     * loading dialog, and the auth response delivered to WXEntryActivity completes login through
     * sdk/login/oauth.
     */
    @Test
    public void wechatLoginThroughWxEntryActivity() {
        server.setWechatLogin("wx0123456789abcdef");
        open();
        // The icon becomes visible only after the configuration arrives, so the test waits for it.
        assertTrue(waitFor(() -> view("iv_wx_icon").getVisibility() == View.VISIBLE));
        click("iv_wx_icon");
        assertTrue(SdkManager.getInstance().loadingDialog.isShowing());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode" + System.nanoTime();
        resp.state = "wechat_sdk_demo_test";
        // Delivers the authorization response straight to WXEntryActivity.onResp, the entry point
        // that the auth answer reaches.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
        assertEquals(resp.code, server.lastRequest("sdk/login/oauth").get("code"));
        // The resulting account name is wx_ followed by the code.
        assertEquals("wx_" + resp.code, AccountPrefs.getName());
    }

    /** Init and login called together, as Unity does: the login dialog with the privacy box ticked. */
    private LoginDialog open() {
        // Skips init when Unity has already received OnInitSuccess, for example after a test
        // called initPlugin, so init is not repeated.
        if (!unityGot("OnInitSuccess")) {
            activity.init("GameManager", GAME_ID, APP_KEY, "1.0.0");
        }
        activity.login();
        waitFor(() -> true);
        dialog = SdkManager.getInstance().promptDialog;
        // Ticked so that guest and SMS actions are not refused;
        // privacyBoxNotTickedRefusesSmsAndGuest unticks it again.
        dialog.privacyCheckBox.setChecked(true);
        return dialog;
    }

    private UserDataBean registered(String prefix, String password) {
        initPlugin();
        UserDataBean[] user = {null};
        // Registers directly through AccountApi2, bypassing the dialog; the name is the prefix
        // plus nanoTime mod 10^8, for example pw12345678.
        new AccountApi2(activity).register(prefix + System.nanoTime() % 100000000, password, d -> user[0] = d);
        waitFor(() -> user[0] != null);
        return user[0];
    }

    /** Taps the arrow of the user-name box: the saved-accounts list. */
    private RecyclerView accountList() {
        AccountEditText edit = dialog.userNameEdit;
        edit.requestFocus();
        // x = width − iconSpacing − clearButtonWidth/2; for example, width 600, spacing 20 and
        // clear width 40 give 560.
        float x = edit.getWidth() - edit.iconSpacing - edit.clearButtonWidth / 2f;
        // Only an ACTION_UP is sent, at half the edit's height, after the edit has taken focus.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, edit.getHeight() / 2f, 0));
        waitFor(() -> true);
        assertTrue(dialog.accountPopup.isShowing());
        return dialog.accountPopup.getContentView().findViewById(id("rv_optional_account"));
    }

    private static String phone() {
        // Always 139 followed by 8 zero-padded digits from nanoTime, so a time ending in 45210000
        // gives 13945210000.
        return "139" + String.format("%08d", System.nanoTime() % 100000000);
    }

    private int id(String name) {
        return ResourceUtil.getIdentifier(activity, "id", name);
    }

    private View view(String name) {
        return dialog.findViewById(id(name));
    }

    private void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }

    private void click(String name) {
        view(name).performClick();
        // Lets the work posted by the click run before the next step; the result is ignored.
        waitFor(() -> true);
    }
}
