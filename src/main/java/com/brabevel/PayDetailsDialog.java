/*
 * Non-cancelable payment dialog. showPay shows it, keeps the status callback and the pay-type
 * list, then bindData fills the goods and amount texts and a pay-type list whose selection updates
 * payAction and the SDK-wide payChannel. The pay button shows the shared loading dialog and asks
 * the presenter for a pay URL using the token, orderId and payAction. onPayUrlReceived opens
 * PayActivity with that URL, sets BaseSdk.pendingPayQuery and closes. onRequestFailed only hides
 * the loading dialog. The layout, landscape or portrait, is chosen by the SDK's current
 * orientation, and all views are found by resource name.
 */
package com.brabevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabevel.yysdk.activity.PayActivity;
import com.brabevel.yysdk.bean.IconDataBean;
import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.callback.PayStatusCallBack;
import com.brabevel.yysdk.view.customize.PayRadioButton;

import java.util.ArrayList;
import java.util.Objects;

public class PayDetailsDialog extends BaseDialog implements View.OnClickListener, LoginFlowListener {
    public Activity activity;
    public TextView payMethodText;
    public RelativeLayout payButtonLayout;
    public RecyclerView payTypeList;
    public TextView goodsNameText;
    public TextView amountText;
    public TextView discountText;
    public ImageView returnButton;
    public TextView actualAmountText;
    public PayPresenter payPresenter;
    public Context context;
    public PayStatusCallBack payStatusCallBack;
    public String payAction;
    public String orderId;
    /**
     * Replaced in showPay by the bean's pay types; bindData reads index 0, so an empty list throws
     * there.
     */
    public ArrayList<IconDataBean> payIcons = new ArrayList<>();

    public PayDetailsDialog(Context context, Activity activity, int theme) {
        super(activity, theme);
        this.context = context;
        this.activity = activity;
    }

    /**
     * 取消全部选择
     *
     * @param layoutManager 布局管理器
     */
    public final void uncheckAllItems(LinearLayoutManager layoutManager) {
        // getChildCount counts only the rows currently attached to the layout manager, and each
        // must contain the radio button id, or setChecked is called on null.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {// 屏幕外的项绑定时按选中项设置
            PayRadioButton view = Objects.requireNonNull(layoutManager.getChildAt(i)).findViewById(ResourceUtil.getIdentifier(activity, "id", "rbtn_pay_details_icon_optional_box"));
            view.setChecked(false);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 加载监听
     * @param savedInstanceState 激活状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation comes from SdkManager's currentActivity, not from this dialog's activity.
        if (SdkManager.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {// 横版
            setContentView(ResourceUtil.getIdentifier(activity, "layout", "pay_details_landscape_layout"));// 获取指定布局
        } else {// 竖版
            setContentView(ResourceUtil.getIdentifier(activity, "layout", "pay_details_portrait_layout"));
        }

        setCancelable(false);// 设置对话框是否可以取消的方法,false为不可取消。
        // initViews must run after setContentView so that findViewById can see the inflated views.
        initViews();
        initPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    /**
     * 请求失败，隐藏加载框
     */
    @Override
    public void onRequestFailed() {
        // loadingDialog is built in SdkManager.login, so login must have run before any request
        // result arrives.
        SdkManager.getInstance().loadingDialog.dismiss();
    }

    /**
     * 点击监听
     * @param v 视图
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.getIdentifier(activity, "id", "iv_pay_return")) {// 退出
            dismiss();// 隐藏对话框
            // payStatusCallBack is set only in showPay, so closePay reaches the game only after
            // the dialog was opened through showPay.
            payStatusCallBack.closePay();
        } else if (id == ResourceUtil.getIdentifier(activity, "id", "lin_pay_detail_immediately")) {// 立即支付
            SdkManager.getInstance().loadingDialog.show();// 加载框显示
            // The dialog passes itself as listener, so the result returns to onPayUrlReceived or
            // onRequestFailed.
            payPresenter.requestPayUrl(AccountPrefs.getToken(), orderId, payAction, PayDetailsDialog.this);
        }
    }

    public final void initViews() {
        returnButton = findViewById(ResourceUtil.getIdentifier(activity, "id", "iv_pay_return"));// 退出按钮
        returnButton.setOnClickListener(this);// 设置监听
        goodsNameText = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_pay_details_goods_name"));// 物品名字
        amountText = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_pay_details_amount"));// 金额
        discountText = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_pay_discount"));// 优惠
        payMethodText = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_pay_method"));// 支付方式
        actualAmountText = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_pay_details_discount_amount"));// 实际金额
        payButtonLayout = findViewById(ResourceUtil.getIdentifier(activity, "id", "lin_pay_detail_immediately"));// 支付按钮
        payButtonLayout.setOnClickListener(this);// 设置监听
        payTypeList = findViewById(ResourceUtil.getIdentifier(activity, "id", "rv_pay_details_list"));// 支付列表
    }

    public final void initPresenter() {
        // Each dialog creation makes its own AccountApi2 as the pay presenter.
        payPresenter = new AccountApi2(activity);
    }

    /**
     * 账号绑定
     * @param userDataBean 用户数据包
     */
    @Override
    public void onPayUrlReceived(UserDataBean userDataBean) {// 打开支付网页->关闭对话框
        SdkManager.getInstance().loadingDialog.dismiss();// 加载框隐藏
        Intent payIntent = new Intent(activity, PayActivity.class);
        payIntent.putExtra("url", userDataBean.getUrl());
        activity.startActivity(payIntent);
        // SdkManager.onActivityResume reads this flag, builds pendingPayData, queries the order
        // and then clears the flag.
        BaseSdk.pendingPayQuery = true;// 返回游戏后查询订单
        dismiss();// 隐藏对话框
    }

    /**
     * 开启支付
     * @param userDataBean 用户数据包
     */
    public void bindData(UserDataBean userDataBean) {// 开启支付->绑定数据
        // A new layout manager and adapter are made on every bind, so the previous selection is
        // dropped.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);// 获取布局管理器对象
        payTypeList.setLayoutManager(layoutManager);// 设置布局方式
        payTypeList.setAdapter(new PayTypeAdapter(activity, payIcons, new AccountSelectListener() {
            @Override
            public void onSelect(int position) {
                // Visible rows are unchecked first, then the tapped row is checked;
                // findViewByPosition gives null for a row that isn't laid out, and requireNonNull
                // then throws.
                uncheckAllItems(layoutManager);// 取消全部选择
                PayRadioButton view = Objects.requireNonNull(layoutManager.findViewByPosition(position)).findViewById(ResourceUtil.getIdentifier(activity, "id", "rbtn_pay_details_icon_optional_box"));
                view.setChecked(true);// 设置选择
                // payChannel on the singleton is copied into pendingPayData when the game resumes
                // after payment.
                SdkManager.getInstance().payChannel = payIcons.get(position).getName();// 设置支付方式
                payMethodText.setText(String.format("支付方式：%s", payIcons.get(position).getName()));// 显示支付方式
                payAction = payIcons.get(position).getAction();// 设置支付方法
            }
        }));
        orderId = userDataBean.getOrder_id();// 访问支付的订单ID
        // Index 0 is the default until a row is tapped, matching the pay method text set below.
        payAction = payIcons.get(0).getAction();// 默认第一个支付方式
        goodsNameText.setText(String.format("商品：%s", userDataBean.getGoods_name()));// 显示商品
        amountText.setText(String.format("￥：%s元", userDataBean.getAmount()));// 显示金额
        discountText.setText("折扣：无折扣");// 折扣
        payMethodText.setText(String.format("支付方式：%s", payIcons.get(0).getName()));// 显示支付方式
        actualAmountText.setText(String.format("实付金额：￥%s", userDataBean.getPay_amount()));// 显示实际金额
    }

    /**
     * 显示支付
     * @param userDataBean 用户数据包
     * @param payStatusCallBack 支付状态回调
     */
    public void showPay(UserDataBean userDataBean, PayStatusCallBack payStatusCallBack) {
        // Dialog runs onCreate on its first show, so show must come before bindData, or the view
        // fields are still null.
        super.show();// 显示对话框
        this.payStatusCallBack = payStatusCallBack;
        // The list must be replaced before bindData, because both the adapter and the index 0
        // default read payIcons.
        this.payIcons = userDataBean.getPay_type();// 获取支付类型
        bindData(userDataBean);
    }
}
