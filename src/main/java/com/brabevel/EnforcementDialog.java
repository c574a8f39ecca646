/*
 * Shows a dialog that cannot be cancelled, with a message from UserDataBean and either a real-name
 * verification button or a quit button. onCreate sets the layout, turns off cancelling, finds the
 * views and then binds the data, in that order, because bindData uses the views that initViews
 * found. Code 1027 shows the real-name section and every other code shows the quit section.
 * Real-name opens RealNameDialog and closes this dialog when that one is dismissed. Quit ends the
 * process.
 */
package com.brabevel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabevel.yysdk.bean.UserDataBean;

// 处理传入的强制消息类，进行弹窗，提示用户实名或者关闭游戏的
public class EnforcementDialog extends BaseDialog implements View.OnClickListener {
    public final Activity activity;
    public RealNameDialog realNameDialog;
    public RelativeLayout realNameLayout;
    public RelativeLayout quitGameLayout;
    public UserDataBean userData;
    public TextView messageText;

    public EnforcementDialog(Activity activity, int themeResId, UserDataBean userData) {
        super(activity, themeResId);
        this.activity = activity;
        this.userData = userData;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Button ids are looked up by name on each click and compared with the id of the clicked
        // view.
        int id = v.getId();
        if (id == ResourceUtil.getIdentifier(this.activity, "id", "btn_heartbeat_event_real_name")) {
            // realNameDialog is created in bindData, so this branch relies on onCreate having run.
            // When the real-name dialog is dismissed, this dialog closes too.
            this.realNameDialog.showWithScene(0, "antiAddiction", new DismissCallback() {
                @Override
                public void onDismiss() {
                    EnforcementDialog.this.dismiss();
                }
            });
        } else if (id == ResourceUtil.getIdentifier(this.activity, "id", "btn_heartbeat_event_quit_game")) {
            this.activity.finish();
            // finish alone would close only the activity. System.exit(0) then ends the whole
            // process.
            System.exit(0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(this.activity, "layout", "heartbeat_event_enforcement_layout"));
        // With cancelling turned off, the back key and taps outside do not close the dialog, so
        // one of the two buttons must be used.
        setCancelable(false);
        initViews();
        bindData();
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
    public void show() {
        super.show();
    }

    public final void initViews() {
        messageText = findViewById(ResourceUtil.getIdentifier(this.activity, "id", "tv_heartbeat_event_message"));
        realNameLayout = findViewById(ResourceUtil.getIdentifier(this.activity, "id", "rl_heartbeat_event_real_name_layout"));
        quitGameLayout = findViewById(ResourceUtil.getIdentifier(this.activity, "id", "rl_heartbeat_event_quit_game_layout"));
        findViewById(ResourceUtil.getIdentifier(this.activity, "id", "btn_heartbeat_event_real_name")).setOnClickListener(this);
        findViewById(ResourceUtil.getIdentifier(this.activity, "id", "btn_heartbeat_event_quit_game")).setOnClickListener(this);
    }

    public final void bindData() {
        // Only code 1027 leads to verification. Any other code shows just the quit option.
        if (this.userData.getCode() == 1027) {
            this.realNameLayout.setVisibility(View.VISIBLE);
            this.quitGameLayout.setVisibility(View.GONE);
        } else {
            this.realNameLayout.setVisibility(View.GONE);
            this.quitGameLayout.setVisibility(View.VISIBLE);
        }
        this.messageText.setText(this.userData.getMessage());
        // realNameDialog stays null until this line runs.
        this.realNameDialog = new RealNameDialog(this.activity, this.activity, ResourceUtil.getIdentifier(this.activity, "style", "common_dialog"));
    }
}
