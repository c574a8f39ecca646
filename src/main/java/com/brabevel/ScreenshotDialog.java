/*
 * Cancelable dialog that shows a message plus account and password lines. showScreenshot shows the
 * dialog first, so onCreate has inflated the layout and initViews has bound the three TextViews
 * before their text is set. onClick is empty and no view registers it.
 */
package com.brabevel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ScreenshotDialog extends BaseDialog implements View.OnClickListener {
    public Activity activity;
    public TextView messageText;
    public TextView accountText;
    public TextView passwordText;

    public ScreenshotDialog(Context context, Activity activity, int theme) {
        // The dialog is built on context, while the layout and ids are resolved through activity.
        super(context, theme);
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(activity, "layout", "screenshot_show_layout"));
        setCancelable(true);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void onClick(View v) {
    }

    public void showScreenshot(String message, String account, String password) {
        // The first show runs onCreate and with it initViews; setting text before this would hit
        // null fields.
        super.show();// 显示对话框
        messageText.setText(message);
        // String.format adds the label, and a null account or password prints as "null".
        accountText.setText(String.format("账号:%s", account));
        passwordText.setText(String.format("密码:%s", password));
    }

    public final void initViews() {
        messageText = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_screenshot_message"));
        accountText = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_screenshot_show_account"));
        passwordText = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_screenshot_show_password"));
    }
}
