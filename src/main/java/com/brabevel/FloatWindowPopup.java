/*
 * Builds the personal-center popup: a RecyclerView of account actions, the user ID, and a
 * background that closes the popup when tapped. The constructor creates ModifyInformationDialog
 * first and then the popup, list, listeners and UID text. The item list is built once from
 * AccountPrefs, AppConstants and SdkManager, so later changes to those values do not show in an
 * existing instance. handleItemClick maps a list position to an action: fixed actions at 0 to 3,
 * logout at the last position, and extra items in between that open a CustomerServicePopup. That
 * popup shows this one again when it is closed.
 */
package com.brabevel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabevel.sdk.utils.LogUtil;
import com.brabevel.yysdk.bean.FloatWindowDataBean;
import com.brabevel.yysdk.callback.LoginCallBack;

import java.util.ArrayList;

/**
 * 个人中心对话框
 */
public class FloatWindowPopup {
    public final Activity activity;
    public AccountPopup popupWindow;
    public View rootView;
    public ModifyInformationDialog modifyInformationDialog;
    public TextView uidText;
    /**
     * Passed to every ModifyInformationDialog mode and used by switchAccount. setLoginCallBack can
     * replace it after construction.
     */
    public LoginCallBack loginCallBack;

    public FloatWindowPopup(Activity context, LoginCallBack callBack) {
        this.activity = context;
        this.loginCallBack = callBack;
        init();
    }

    public final void initDialog() {
        modifyInformationDialog = new ModifyInformationDialog(activity, activity, ResourceUtil.getIdentifier(activity, "style", "common_dialog"));
    }

    public final void init() {
        initDialog();
        initPopupWindow();
    }

    /**
     * The order is fixed: 0 user name, 1 phone, 2 real-name, 3 password, then extra items, then
     * logout last. For example, two extra items give seven entries, with the extras at 4 and 5 and
     * logout at 6.
     */
    public final ArrayList<FloatWindowDataBean> createFloatItems() {
        ArrayList<FloatWindowDataBean> list = new ArrayList<>();
        list.add(new FloatWindowDataBean("用户名", null, AccountPrefs.getName()));
        // Only an 11-character mobile value counts as bound. Any other length gives a "bind" item
        // with an empty value.
        if (AppConstants.mobile.length() == 11) {
            list.add(new FloatWindowDataBean("换绑手机", null, AppConstants.mobile));
        } else {
            list.add(new FloatWindowDataBean("绑定手机", null, ""));
        }
        if (AppConstants.isIdcard == 1) {
            list.add(new FloatWindowDataBean("实名认证", null, "已认证"));
        } else {
            list.add(new FloatWindowDataBean("实名认证", null, "未认证"));
        }
        list.add(new FloatWindowDataBean("修改密码", null, ""));
        if (SdkManager.getInstance().getExtraItems().size() > 0) {
            list.addAll(SdkManager.getInstance().getExtraItems());
        }
        list.add(new FloatWindowDataBean("退出登录", null, ""));
        return list;
    }

    public final void initPopupWindow() {
        popupWindow = new AccountPopup(activity);

        if (SdkManager.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            rootView = LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(activity, "layout", "floating_window_detailed_landscape_layout"), null);
        } else {
            rootView = LayoutInflater.from(activity).inflate(ResourceUtil.getIdentifier(activity, "layout", "floating_window_detailed_portrait_layout"), null);
        }
        popupWindow.setContentView(rootView);
        uidText = rootView.findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_floating_user_id"));
        RecyclerView itemList = rootView.findViewById(ResourceUtil.getIdentifier(activity, "id", "rv_floating_window_detailed"));
        itemList.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter and the click handler share this one list, so the indices passed to
        // handleItemClick match the rows shown.
        final ArrayList<FloatWindowDataBean> items = createFloatItems();
        //创建并设置Adapter
        FloatWindowDetailAdapter itemAdapter = new FloatWindowDetailAdapter(activity, items, new AccountSelectListener() {
            @Override
            public void onSelect(int index) {
                handleItemClick(index, items);
            }
        });
        itemList.setAdapter(itemAdapter);
        bindClickListeners(rootView);
        updateUid();
    }

    public void showPopup(){
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Clears the session and login state and shows SdkManager's prompt when needPrompt is set,
     * then tells the callback last. loginCallBack must not be null at this point.
     */
    public void switchAccount() {
        SdkManager.getInstance().clearSession();
        SdkManager.getInstance().resetLogin();
        if (SdkManager.getInstance().needPrompt) {
            SdkManager.getInstance().showPromptDialog();
        }
        loginCallBack.switchAccount();
    }

    @SuppressLint("SetTextI18n")
    public final void updateUid() {
        uidText.setText("UID:" + AppConstants.uid);
    }

    public void setLoginCallBack(LoginCallBack callBack) {
        this.loginCallBack = callBack;
    }

    public final void bindClickListeners(View rootView) {
        RelativeLayout outside = rootView.findViewById(ResourceUtil.getIdentifier(activity, "id", "rl_floating_window_background"));
        LinearLayout content = rootView.findViewById(ResourceUtil.getIdentifier(activity, "id", "lin_float_window_detailed_background"));
        outside.setOnClickListener(this::onBackgroundClick);

        // The empty listener makes the content area clickable, so taps inside it are consumed and
        // do not reach the background listener, which would dismiss.
        content.setOnClickListener(view -> {});
    }

    private void onBackgroundClick(View view) {
        popupWindow.dismiss();
    }

    public final void handleItemClick(int index, ArrayList<FloatWindowDataBean> items) {
        if (index == 0) {
            //用户名
            LogUtil.d("no onClick");
        } else if (index == 1) {
            //已绑定11位手机号时为换绑，否则为绑定
            if (items.get(index).getValue().length() != 11) {
                //绑定手机
                modifyInformationDialog.showMode(1, loginCallBack);
                popupWindow.dismiss();
            } else {
                //换绑手机
                modifyInformationDialog.showMode(4, loginCallBack);
                popupWindow.dismiss();
            }
        } else if (index == 2) {
            //实名认证
            //展开
            if (AppConstants.isIdcard != 1) {
                modifyInformationDialog.showMode(2, loginCallBack);
                popupWindow.dismiss();
            } else {
                Toast.makeText(activity, "已实名认证", Toast.LENGTH_SHORT).show();
            }

        } else if (index == 3) {
            {//修改密码 展开
                modifyInformationDialog.showMode(3, loginCallBack);
                popupWindow.dismiss();
            }

        } else if (index == (items.size() - 1)) {
            //退出登录
            popupWindow.dismiss();
            switchAccount();
        } else {
            //跳转到webView
            String url = items.get(index).getUrl();
            // A null URL, or one of five characters or fewer, is ignored and the popup stays open.
            if (url == null || url.length() <= 5) return;

            // 启动客服窗口，回调消失时显示本Popup
            CustomerServicePopup customerServicePopup = new CustomerServicePopup(activity, new AccountSelectListener() {
                @Override
                public void onDismiss() {
                    showPopup();
                }
            });
            customerServicePopup.showUrl(url);
            popupWindow.dismiss();
        }
    }

}
