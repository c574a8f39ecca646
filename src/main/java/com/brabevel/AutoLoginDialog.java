/*
 * Shows a non-cancelable auto-login dialog: onStart begins a four-second countdown that then logs
 * in with the saved token, while tapping the switch-account view cancels the timer and shows the
 * prompt dialog instead. Login results come back through the LoginStateListener methods, which
 * save the account data and pass the oauth token to the callback captured in show().
 */
package com.brabevel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.callback.LoginCallBack;

/**
 * 自动登录
 */
public class AutoLoginDialog extends BaseDialog implements View.OnClickListener, LoginStateListener {

    public Activity activity;
    public CountDownTimer countDownTimer;
    public TextView tvUserName;
    public TextView tvCountdown;
    public TextView tvSwitchAccount;
    public LoginCallBack loginCallBack;

    public AccountService presenter;

    public AutoLoginDialog(Context context, Activity activity, int themeResId) {
        super(context, themeResId);
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        // The prompt-shown flag is reset only if super.dismiss() returns normally; an exception
        // skips it and is only printed.
        try {
            super.dismiss();
            SdkManager.getInstance().setPromptShown(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        // Cancelling first stops onFinish from starting the token login after the user chose to
        // switch accounts.
        countDownTimer.cancel();
        dismiss();
        SdkManager.getInstance().showPromptDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getIdentifier(activity, "layout", "automatic_login_layout"));
        // Back press and outside taps cannot close the dialog while the countdown runs.
        setCancelable(false);
        initViews();
        initPresenter();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onStart() {
        super.onStart();
        tvUserName.setText("账号：" + AccountPrefs.getName());
        // Ticks every 500 ms over 4000 ms, and integer division shows whole seconds, e.g. 3499 ms
        // left displays 3s.
        countDownTimer = new CountDownTimer(4000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = String.valueOf((int) (millisUntilFinished / 1000));
                tvCountdown.setText("自动登录中" + time + "s");
            }

            @Override
            public void onFinish() {
                // A new AccountApi2 replaces the one made in initPresenter, and the dialog is
                // dismissed as soon as loginByToken returns, before any result callback is relied
                // on.
                presenter = new AccountApi2(activity);
                presenter.loginByToken(AccountPrefs.getToken(), AutoLoginDialog.this);
                dismiss();
            }
        }.start();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Captured after super.show(); onLoginSuccess calls it with the oauth token.
        loginCallBack = SdkManager.getInstance().loginCallBack;
    }

    public final void initViews() {
        tvUserName = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_automatic_user_name"));
        tvCountdown = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_countdown"));
        tvSwitchAccount = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_switch_account"));
        tvSwitchAccount.setOnClickListener(this);
    }

    public final void initPresenter() {
        presenter = new AccountApi2(activity);
    }

    @Override
    public void onLoginSuccess(UserDataBean data) {
        AccountPrefs.setToken(data.getAccess_token());
        AccountPrefs.setName(data.getName());
        AppConstants.uid = data.getUid();
        AppConstants.mobile = data.getMobile();
        AppConstants.isIdcard = data.getIs_idcard();
        loginCallBack.login(data.getOauth_token());
        dismiss();
        SdkManager.getInstance().showLogin();
    }

    @Override
    public void onLoginError(int code) {
        // Only these three codes clear the stored token and random account; every error still
        // shows the prompt dialog.
        if (code == 1101 || code == 1102 || code == 1103) {
            AccountPrefs.setToken("");
            AccountPrefs.setRandomAccount("");
        }
        SdkManager.getInstance().showPromptDialog();
    }
}
