/*
 * Tests the pay flow, from activity.pay to Unity's OnPaySuccess or OnPayFailed. The order request
 * must carry every pay argument, and the pay details dialog shows goods, amount and a selectable
 * list of pay types. Pay now opens PayActivity on the server's pay page, and on resume the
 * plugin's result reaches Unity. Other tests cover real-name prompts the server demands at login
 * or at pay, and a refused order showing the server's message. Each test registers a fresh
 * account; the After hook resets the server's real-name mode because the server is shared.
 */
package com.brabevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabevel.yysdk.activity.PayActivity;
import com.brabevel.yysdk.bean.UserDataBean;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class PaymentTest extends SdkTestCase {
    /**
     * Added to each generated user name, so two registrations within the same nanoTime value still
     * get distinct names; static, so it keeps counting across tests.
     */
    private static int count;

    @After
    public void resetRealName() {
        server.setRealNameRequired(0);
    }

    @Test
    @Config(qualifiers = "land")
    public void paidOrderReportsPaySuccess() {
        login();
        pay();
        PayDetailsDialog d = SdkManager.getInstance().payDetailsDialog;
        Map<String, String> order = server.lastRequest("sdk/pay/order");
        // Joining the order fields with "|" compares all ten pay arguments, in call order, in one
        // assertion.
        assertEquals("cp-7|6|g1|60 gems|r1|Hero|s1|Server 1|3|ext", String.join("|", order.get("cp_order_id"),
                order.get("amount"), order.get("goods_id"), order.get("goods_name"), order.get("role_id"), order.get("role_name"),
                order.get("server_id"), order.get("server_name"), order.get("level"), order.get("extend_params")));
        assertEquals("商品：60 gems", text(d, "tv_pay_details_goods_name"));
        assertEquals("￥：6元", text(d, "tv_pay_details_amount"));
        assertEquals("实付金额：￥6", text(d, "tv_pay_details_discount_amount"));
        assertEquals("支付方式：支付宝", text(d, "tv_pay_method"));
        RecyclerView list = (RecyclerView) view(d, "rv_pay_details_list");
        assertEquals(2, list.getAdapter().getItemCount());
        // The server offers two pay types; clicking the second row changes the shown pay method to
        // its name.
        list.getChildAt(1).performClick();
        assertEquals("支付方式：微信支付", text(d, "tv_pay_method"));

        Intent page = payNow();
        // The started intent carries the server's pay page URL for the last order, which
        // PayActivity must load in its WebView.
        assertEquals(server.baseUrl() + "pay/page?order_id=" + server.lastOrderId(), page.getStringExtra("url"));
        PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("url"), shadowOf(payActivity.webView).getLastLoadedUrl());
        // The pay URL request carries the type chosen in the list, not the first one.
        assertEquals("wxpay", server.lastRequest("sdk/pay/url").get("pay_type"));

        // Once the order is paid on the server, pause and resume make the plugin report
        // OnPaySuccess, and never OnPayFailed.
        server.markPaid(server.lastOrderId());
        controller.pause().resume();
        assertTrue(waitFor(() -> unityGot("OnPaySuccess")));
        assertFalse(unityGot("OnPayFailed"));
    }

    @Test
    public void payTypeAmongMoreThanTheScreenHoldsCanBeChosen() {
        login();
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            types.append(i == 0 ? "" : ",").append("{\"name\":\"type").append(i).append("\",\"action\":\"a").append(i).append("\"}");
        }
        PayDetailsDialog d = SdkManager.getInstance().payDetailsDialog;
        d.showPay(new Gson().fromJson("{\"order_id\":\"o1\",\"pay_type\":[" + types + "]}", UserDataBean.class), null);
        RecyclerView list = (RecyclerView) view(d, "rv_pay_details_list");
        assertTrue(waitFor(() -> list.getChildCount() > 1));
        assertTrue(list.getChildCount() < 30);
        list.getChildAt(1).performClick();
        assertEquals("支付方式：type1", text(d, "tv_pay_method"));
        assertEquals("a1", d.payAction);
    }

    @Test
    public void unpaidOrClosedPayReportsPayFailed() {
        login();
        pay();
        payNow();
        controller.pause().resume();
        assertTrue(waitFor(() -> unityGot("OnPayFailed")));

        UnityPlayer.messages.clear();
        pay();
        view(SdkManager.getInstance().payDetailsDialog, "iv_pay_return").performClick();
        assertTrue(unityGot("OnPayFailed"));
        assertFalse(SdkManager.getInstance().payDetailsDialog.isShowing());
    }

    @Test
    public void payOfUnverifiedAccountAsksRealNameFirst() {
        // With mode 2 the dialog shown after login has the plain header and can be dismissed by
        // its return arrow.
        server.setRealNameRequired(2);
        login();
        RealNameDialog rn = SdkManager.getInstance().realNameDialog;
        assertTrue(waitFor(rn::isShowing));
        assertEquals("实名", text(rn, "tv_mandatory_real_name_header"));
        view(rn, "iv_mandatory_real_name_return").performClick();// 可跳过
        assertFalse(rn.isShowing());

        // With mode 1 a pay opens the dialog with a different header and keeps pay details closed
        // until verification succeeds; only then is order cp-8 placed.
        server.setRealNameRequired(1);
        activity.pay("cp-8", "6", "g1", "60 gems", "r1", "Hero", "s1", "Server 1", 3, "ext");
        assertTrue(waitFor(rn::isShowing));
        assertEquals("购买需实名", text(rn, "tv_mandatory_real_name_header"));
        assertFalse(SdkManager.getInstance().payDetailsDialog.isShowing());
        verify(rn);
        assertTrue(waitFor(() -> SdkManager.getInstance().payDetailsDialog.isShowing()));
        assertFalse(rn.isShowing());
        assertEquals("cp-8", server.lastRequest("sdk/pay/order").get("cp_order_id"));
    }

    @Test
    public void loginOfUnverifiedAccountNeedsMandatoryRealName() {
        // With mode 1 at login the return arrow does not close the dialog; only a successful
        // verification does.
        server.setRealNameRequired(1);
        login();
        RealNameDialog rn = SdkManager.getInstance().realNameDialog;
        assertTrue(waitFor(rn::isShowing));
        assertEquals("进入游戏需实名", text(rn, "tv_mandatory_real_name_header"));
        view(rn, "iv_mandatory_real_name_return").performClick();
        assertTrue(rn.isShowing());
        verify(rn);
        assertTrue(waitFor(() -> !rn.isShowing()));

        pay();// 已通过实名检测，支付不再检测
        // The last check request is still the login one, so the later pay sent no check.
        assertEquals("login", server.lastRequest("sdk/user/check").get("type"));
    }

    @Test
    public void refusedOrderShowsServerMessage() {
        login();
        // An amount of "0" is refused; the server's message is shown as a toast and neither the
        // loading nor the pay details dialog stays open.
        activity.pay("cp-9", "0", "g1", "60 gems", "r1", "Hero", "s1", "Server 1", 3, "ext");
        assertTrue(waitFor(() -> "bad request: amount must be positive".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(SdkManager.getInstance().loadingDialog.isShowing());
        assertFalse(SdkManager.getInstance().payDetailsDialog.isShowing());
    }

    private void login() {
        initPlugin();
        activity.login();
        waitFor(() -> SdkManager.getInstance().promptDialog != null);
        // The user name set below is "pay" plus nanoTime mod 10^9 plus count, e.g. nanoTime
        // 12345678901234 and count 0 give "pay6789012340".
        Dialog login = SdkManager.getInstance().promptDialog;
        view(login, "tv_sign_up_now").performClick();
        ((TextView) view(login, "edit_user_name_registered")).setText("pay" + System.nanoTime() % 1_000_000_000L + count++);
        ((TextView) view(login, "edit_password_registered")).setText("secret01");
        view(login, "btn_registered").performClick();
        assertTrue(waitFor(() -> unityGot("OnLoginSuccess")));
    }

    private static void verify(RealNameDialog rn) {
        ((TextView) view(rn, "edit_mandatory_real_name")).setText("张三");
        ((TextView) view(rn, "edit_mandatory_real_name_identification_number")).setText("11010119900307001X");
        view(rn, "btn_mandatory_real_name_determine").performClick();
    }

    private void pay() {
        activity.pay("cp-7", "6", "g1", "60 gems", "r1", "Hero", "s1", "Server 1", 3, "ext");
        assertTrue(waitFor(() -> SdkManager.getInstance().payDetailsDialog.isShowing()));
    }

    /** 立即支付，返回打开支付页的intent（跳过其他启动的页面，如权限请求） */
    private Intent payNow() {
        view(SdkManager.getInstance().payDetailsDialog, "lin_pay_detail_immediately").performClick();
        // A one-element array holds the intent because the lambda cannot assign a local variable;
        // each poll takes the next started intent until one targets PayActivity.
        Intent[] page = new Intent[1];
        assertTrue(waitFor(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null
                && new ComponentName(activity, PayActivity.class).equals(page[0].getComponent())));
        return page[0];
    }

    private static View view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getIdentifier(dialog.getContext(), "id", id));
    }

    private static String text(Dialog dialog, String id) {
        return String.valueOf(((TextView) view(dialog, id)).getText());
    }
}
