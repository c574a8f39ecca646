/*
 * Robolectric tests that drive the account centre the way a player does. Each test first logs in,
 * either by registering a fresh account or by an SMS code on a new number, then taps the floating
 * button to open the popup and clicks a list row found by its label. It fills the
 * ModifyInformationDialog, waits for the resulting toast, and checks both the test server's
 * records and AccountPrefs. Helpers lay out the popup content at a fixed 1080×1920 so its rows
 * exist, find views by resource name through ResourceUtil, and idle the main looper after each
 * click so that posted work has run before anything is asserted. Names and numbers are built from
 * nanoTime plus a counter, so every registration asks for a distinct account.
 */
package com.brabevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brabevel.yysdk.activity.ImageChooserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * 个人中心：悬浮按钮、弹窗与修改信息对话框，如玩家所用。
 */
public class AccountCentreTest extends SdkTestCase {
    /**
     * Added to generated names and phone numbers so two calls within the same time slice still
     * differ. It is static, so it keeps rising across tests.
     */
    private static int seq;

    /**
     * Binding a phone: an SMS code of type bind confirms the number, the server records it as the
     * account's mobile, and the popup row then offers changing the phone, with the number as its
     * value.
     */
    @Test
    public void bindPhoneThenCentreOffersChangeWithTheNumber() {
        String name = register();
        String phone = phone();
        FloatWindowPopup centre = openCentre();
        assertEquals("UID:" + AppConstants.uid, centre.uidText.getText().toString());
        // Clicking the row opens the dialog that the popup keeps in modifyInformationDialog; the
        // test reads it from there rather than searching the window.
        item(centre, "绑定手机").performClick();
        ModifyInformationDialog d = centre.modifyInformationDialog;
        d.phoneEdit.setText(phone);
        // Requests a bind code for the typed number, reads the code the server recorded and
        // confirms with it.
        confirmWithCode(d, phone, "bind");
        assertTrue(waitFor(() -> "手机绑定成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(phone, server.accountMobile(name));
        // The popup is read again from the button instead of reusing centre, so the check sees
        // whichever popup is showing after the bind succeeded.
        FloatWindowPopup again = button().floatWindowPopup;
        assertTrue(again.popupWindow.isShowing());
        assertEquals(phone, value(item(again, "换绑手机")));
    }

    /**
     * Changing the phone is a two-step flow. An unbind code confirms the old number, and the
     * dialog then switches to a new-number step where a bind code completes the move on the server
     * and in the saved-accounts list.
     */
    @Test
    public void changePhoneMovesTheSavedAccountToTheNewNumber() {
        String old = phone();
        // An account created by SMS login is looked up on the server by its old number, which is
        // why accountMobile(old) is checked at the end.
        loginByPhone(old);
        FloatWindowPopup centre = openCentre();
        item(centre, "换绑手机").performClick();
        ModifyInformationDialog d = centre.modifyInformationDialog;
        // The change dialog starts pre-filled with the currently bound number.
        assertEquals(old, d.phoneEdit.getText().toString());
        confirmWithCode(d, old, "unbind");
        // The first step is done once the dialog holds a unique code longer than 5 characters and
        // is still open; its header then shows the new-number step.
        assertTrue(waitFor(() -> d.uniqueCode.length() > 5 && d.isShowing()));
        assertEquals("新绑手机", d.headerText.getText().toString());
        String neu = phone();
        d.phoneEdit.setText(neu);
        // The second step sends a bind code to the new number and confirms it, which finishes the
        // change.
        confirmWithCode(d, neu, "bind");
        assertTrue(waitFor(() -> "手机换绑成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(neu, server.accountMobile(old));
        // The saved account is re-keyed: an entry now exists under the new number and none remains
        // under the old one.
        assertTrue(AccountPrefs.getOptionalAccounts().containsKey(neu));
        assertFalse(AccountPrefs.getOptionalAccounts().containsKey(old));
    }

    /**
     * Real-name verification under the landscape resource qualifier. The row reads unverified, a
     * valid name and ID are accepted, and the row then reads verified. A later tap on it only
     * shows a toast saying verification is already done, and the popup stays open.
     */
    @Test
    @Config(qualifiers = "land")
    public void realNameVerifiesOnceThenSaysVerified() {
        register();
        FloatWindowPopup centre = openCentre();
        assertEquals("未认证", value(item(centre, "实名认证")));
        item(centre, "实名认证").performClick();
        ModifyInformationDialog d = centre.modifyInformationDialog;
        d.nameEdit.setText("张三");
        // An 18-character ID number passes the dialog's check; the 17-character one in
        // dialogRefusesBadIdCardAndUnequalPasswords is refused.
        d.idNumberEdit.setText("110101199003071234");
        click(d, "btn_modify_information_determine");
        assertTrue(waitFor(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast())));
        FloatWindowPopup again = button().floatWindowPopup;
        assertEquals("已认证", value(item(again, "实名认证")));
        // Tapping a verified row answers at once with a toast; no waitFor is needed because no
        // request is involved.
        item(again, "实名认证").performClick();
        assertEquals("已实名认证", ShadowToast.getTextOfLatestToast());
        assertTrue(again.popupWindow.isShowing());
    }

    /**
     * Changing the password must update both the server and the saved account entry, so the stored
     * credentials match what the server now accepts.
     */
    @Test
    public void changePasswordUpdatesServerAndSavedAccount() {
        String name = register();
        FloatWindowPopup centre = openCentre();
        item(centre, "修改密码").performClick();
        ModifyInformationDialog d = centre.modifyInformationDialog;
        d.passwordEdit.setText("newpass9");
        d.passwordConfirmEdit.setText("newpass9");
        click(d, "btn_modify_information_determine");
        // showedToast checks every toast shown during the test, not only the latest, so a toast
        // shown afterwards cannot hide this one.
        assertTrue(waitFor(() -> ShadowToast.showedToast("密码修改成功")));
        assertEquals("newpass9", server.accountPassword(name));
        assertEquals("newpass9", AccountPrefs.getOptionalAccounts().get(name).getPassword());
    }

    /**
     * Local validation: a 17-character ID number and two unequal passwords are each refused by a
     * toast straight after the click, and nothing reaches the server.
     */
    @Test
    public void dialogRefusesBadIdCardAndUnequalPasswords() {
        String name = register();
        FloatWindowPopup centre = openCentre();
        item(centre, "实名认证").performClick();
        ModifyInformationDialog d = centre.modifyInformationDialog;
        d.nameEdit.setText("张三");
        d.idNumberEdit.setText("11010119900307123");
        click(d, "btn_modify_information_determine");
        // Read without waitFor: the refusal happens in the dialog itself, before any request is
        // sent.
        assertEquals("身份证号码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // Leaving through the return arrow keeps the row at unverified, which shows that nothing
        // was submitted.
        click(d, "iv_modify_information_return");
        FloatWindowPopup again = button().floatWindowPopup;
        assertEquals("未认证", value(item(again, "实名认证")));
        item(again, "修改密码").performClick();
        d = again.modifyInformationDialog;
        d.passwordEdit.setText("newpass9");
        d.passwordConfirmEdit.setText("newpass8");
        click(d, "btn_modify_information_determine");
        assertEquals("输入密码不一致，请重新输入密码!", ShadowToast.getTextOfLatestToast());
        // The dialog stays open on a mismatch, and the server still holds the password that
        // register() set.
        assertTrue(d.isShowing());
        assertEquals("secret01", server.accountPassword(name));
    }

    /**
     * A popup item added by the server opens a web page carrying the session token, game id and
     * vest id. When that page asks for a file, ImageChooserActivity's picked image reaches the
     * page's file-chooser callback, and the chooser finishes.
     */
    @Test
    @Config(qualifiers = "land")
    public void extraItemOpensGamePageWhoseFileChooserGetsThePickedImage() {
        // Registers an extra popup item with a page address; the centre shows it as a row labelled
        // with its name.
        server.addFloatItem("客服中心", "https://kefu.example/page");
        register();
        item(openCentre(), "客服中心").performClick();
        WebView web = page();
        // The page address gets access_token, game_id and vest_id appended as query parameters in
        // that order; the vest id value itself is not checked.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://kefu.example/page?access_token="
                + AccountPrefs.getToken() + "&game_id=" + GAME_ID + "&vest_id="));
        Uri[][] got = new Uri[1][];
        // Simulates the page requesting a file. The one-element array lets the lambda store the
        // URIs that the callback receives.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> got[0] = v, null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Builds the chooser from the very intent the page started, so it runs with whatever
        // extras the SDK put in.
        Activity chooser = Robolectric.buildActivity(ImageChooserActivity.class, started).setup().get();
        Uri image = Uri.parse("content://media/external/images/1");
        // Answers the chooser's own pick request with an image URI, which must travel back to
        // got[0][0].
        shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, got[0][0]);
        assertTrue(chooser.isFinishing());
    }

    /**
     * The game page closes on the back key without closing the centre popup. A tap on the dim area
     * outside the page first only warns, and a second tap closes the page.
     */
    @Test
    public void gamePageClosesOnBackKeyOrSecondTapOutside() {
        server.addFloatItem("活动", "https://act.example/page");
        register();
        FloatWindowPopup centre = openCentre();
        item(centre, "活动").performClick();
        WebView web = page();
        View frame = web;
        // Walks up from the web view to the enclosing AccountPopup.KeyLayout, the view that
        // handles the back key for the page.
        while (!(frame instanceof AccountPopup.KeyLayout)) {
            frame = (View) frame.getParent();
        }
        // The back key is delivered through dispatchKeyEventPreIme, the path the layout handles,
        // and is followed by an idle so the removal has run.
        frame.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(web.isAttachedToWindow());
        assertTrue(centre.popupWindow.isShowing());

        // Reopens the page; page() searches the newest windows first, so it returns this page and
        // not the closed one.
        item(centre, "活动").performClick();
        web = page();
        View outside = web.getRootView().findViewById(id("rl_customer_service_background"));
        // First tap: a toast warns and the page stays attached. The second tap below detaches it.
        outside.performClick();
        assertEquals("再点一下退出页面", ShadowToast.getTextOfLatestToast());
        assertTrue(web.isAttachedToWindow());
        outside.performClick();
        idle();
        assertFalse(web.isAttachedToWindow());
    }

    /**
     * Logging out reports OnLogoutSuccess to Unity, shows a new login dialog instead of the
     * earlier one, and detaches the floating button.
     */
    @Test
    public void logoutTellsUnityAndShowsLoginDialogAgain() {
        register();
        // The dialog from register() is kept so the test can prove that logout creates a different
        // instance.
        Dialog first = SdkManager.getInstance().promptDialog;
        item(openCentre(), "退出登录").performClick();
        assertTrue(waitFor(() -> unityGot("OnLogoutSuccess")));
        assertNotSame(first, SdkManager.getInstance().promptDialog);
        assertTrue(SdkManager.getInstance().promptDialog.isShowing());
        assertFalse(button().attached);
    }

    /**
     * Docking of the floating button. A drag ending right of centre snaps it flush to the right
     * edge at full opacity; after 4 seconds it slides half off screen at half opacity. A drag
     * ending near the left snaps it to the left edge, already half hidden.
     */
    @Test
    public void buttonDocksToTheSideItIsLeftOn() {
        register();
        FloatingButton b = button();
        // Screen width and icon size are read from the button, so the expected positions hold on
        // any test display.
        int w = b.screenWidth;
        drag(b, 10, w * 3 / 4);
        // Flush right means x = w − iconSize; for example, with w 1080 and iconSize 120 the x is
        // 960.
        assertEquals(w - b.iconSize, b.getX(), 1);
        assertEquals(1f, b.getAlpha(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After the 4 seconds of idling, x = w − iconSize/2, which is 1020 in the same example,
        // and alpha drops to 0.5.
        assertEquals(w - b.iconSize * 0.5, b.getX(), 1);
        assertEquals(0.5f, b.getAlpha(), 0);
        drag(b, 10, 5);
        // The left dock is checked straight after the drag with no idling: x = −iconSize/2, −60 in
        // the example, and alpha stays 0.5.
        assertEquals(-0.5 * b.iconSize, b.getX(), 1);
        assertEquals(0.5f, b.getAlpha(), 0);
    }

    /**
     * Registers a fresh account through the login dialog's sign-up panel with password secret01,
     * waits for Unity to receive OnLoginSuccess and returns the name.
     */
    private String register() {
        // For example, nanoTime ending in 00123456 with seq 3 gives ac1234563.
        String name = "ac" + System.nanoTime() % 100000000 + seq++;
        initPlugin();
        activity.login();
        idle();
        Dialog login = SdkManager.getInstance().promptDialog;
        click(login, "tv_sign_up_now");
        ((TextView) login.findViewById(id("edit_user_name_registered"))).setText(name);
        ((TextView) login.findViewById(id("edit_password_registered"))).setText("secret01");
        click(login, "btn_registered");
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
        return name;
    }

    /**
     * Logs in by SMS. It switches to the phone panel and ticks the privacy box, without which the
     * code request is refused. It then requests a login code, types the code the server recorded
     * and logs in.
     */
    private void loginByPhone(String phone) {
        initPlugin();
        activity.login();
        idle();
        Dialog login = SdkManager.getInstance().promptDialog;
        click(login, "iv_phone_icon");
        ((android.widget.CheckBox) login.findViewById(id("rbtn_login_privacy_optional_box"))).setChecked(true);
        ((TextView) login.findViewById(id("edit_phone_login"))).setText(phone);
        click(login, "btn_phone_login_sms_code");
        assertTrue(waitFor(() -> server.smsCode(phone, "login") != null));
        ((TextView) login.findViewById(id("edit_login_code_input_box"))).setText(server.smsCode(phone, "login"));
        click(login, "btn_login");
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
    }

    private String phone() {
        // Always 139 followed by 8 digits; %08d pads with zeros, so a remainder of 4521 gives
        // 13900004521.
        return String.format("139%08d", (System.nanoTime() / 1000 + seq++) % 100000000);
    }

    private FloatingButton button() {
        // Read fresh on each call, so a test sees the button that SdkManager holds at that moment.
        return SdkManager.getInstance().floatingButton;
    }

    /** 玩家点一下悬浮按钮 */
    private FloatWindowPopup openCentre() {
        // A down and an up at the same x count as a tap rather than a drag, so the button opens
        // its popup instead of moving.
        FloatingButton b = button();
        touch(b, MotionEvent.ACTION_DOWN, 5);
        touch(b, MotionEvent.ACTION_UP, 5);
        idle();
        assertTrue(b.floatWindowPopup.popupWindow.isShowing());
        return b.floatWindowPopup;
    }

    private void drag(FloatingButton b, int fromX, int toX) {
        // Down, one move and up: the move is what turns the gesture into a drag that repositions
        // the button.
        touch(b, MotionEvent.ACTION_DOWN, fromX);
        touch(b, MotionEvent.ACTION_MOVE, toX);
        touch(b, MotionEvent.ACTION_UP, toX);
    }

    private void touch(View v, int action, float x) {
        // Both event times are 0 and y is fixed at 5; only the action and x vary.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 5, 0));
    }

    /** 弹窗列表里名为name的条目 */
    private View item(FloatWindowPopup popup, String name) {
        // Measures and lays out the content by hand so the list has created its rows before they
        // are searched by label.
        View root = popup.popupWindow.getContentView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ViewGroup list = root.findViewById(id("rv_floating_window_detailed"));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(id("tv_floating_window_detailed_name"))).getText().toString())) {
                return row;
            }
        }
        // fail throws, so the return null after it is never reached.
        fail("no item " + name);
        return null;
    }

    private String value(View item) {
        return ((TextView) item.findViewById(id("tv_floating_window_detailed_value"))).getText().toString();
    }

    /**
     * Requests a code of the given type for the number, waits until the server has recorded one,
     * types it and confirms.
     */
    private void confirmWithCode(ModifyInformationDialog d, String mobile, String type) {
        click(d, "btn_modify_information_sms_code");
        assertTrue(waitFor(() -> server.smsCode(mobile, type) != null));
        d.smsCodeEdit.setText(server.smsCode(mobile, type));
        click(d, "btn_modify_information_determine");
    }

    /**
     * Idles first so a page that has just been opened is attached. The window list is searched
     * from newest to oldest, and only an attached page view counts, so a page that was closed
     * earlier is skipped.
     */
    private WebView page() {
        idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View web = windows.get(i).findViewById(id("wv_customer_service_page"));
            if (web != null && web.isAttachedToWindow()) {
                return (WebView) web;
            }
        }
        throw new AssertionError("no game page");
    }

    private void click(Dialog dialog, String id) {
        // Each click is followed by an idle of the main looper so that handlers posted by the
        // click have run before the next step.
        dialog.findViewById(id(id)).performClick();
        idle();
    }

    private int id(String name) {
        return ResourceUtil.getIdentifier(activity, "id", name);
    }

    private static void idle() {
        // Runs every task that is already due on the main looper; delayed tasks still need
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
