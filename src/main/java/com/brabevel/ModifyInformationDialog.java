/*
 * Shows one dialog that switches between four account forms chosen by mode: 1 binds a phone, 2
 * sends real-name identity data, 3 changes the password and 4 changes the bound phone in two
 * steps. A click validates input locally, shows the shared loading dialog and hands the request to
 * a presenter, which answers through the listener callbacks in this class. Success callbacks store
 * the returned user in AccountPrefs and AppConstants, close this dialog and reopen the float
 * window popup with the saved loginCallBack. In mode 4, uniqueCode carries state between the
 * steps: under five characters means the old phone still has to be verified, otherwise the new
 * phone is being bound.
 */
package com.brabevel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevel.yysdk.bean.AccountDataBean;
import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.callback.LoginCallBack;
import com.brabevel.yysdk.view.customize.AccountEditText;
import com.brabevel.yysdk.view.customize.PasswordEditText;
import com.brabevel.yysdk.view.customize.SMSCodeEditText;
import com.brabevel.yysdk.view.customize.VerificationCodeButton;

public class ModifyInformationDialog extends BaseDialog implements View.OnClickListener, LoginStateListener, UserEventListener {

    public Context context;
    public Activity activity;
    public LoginCallBack loginCallBack;

    /**
     * Selects the active form, 1 to 4; set by showMode and read by both click handlers, so it must
     * match the layout that is visible.
     */
    public int mode = 1;
    public TextView headerText;
    public LinearLayout bindPhoneLayout;
    public LinearLayout verifiedLayout;
    public LinearLayout changePasswordLayout;
    public AccountEditText phoneEdit;
    public SMSCodeEditText smsCodeEdit;
    public VerificationCodeButton smsButton;
    public AccountEditText nameEdit;
    public AccountEditText idNumberEdit;
    public PasswordEditText passwordEdit;
    public PasswordEditText passwordConfirmEdit;
    public SmsPresenter smsPresenter;
    public VerifyPresenter verifyPresenter;

    /**
     * Kept from the confirm click so onPasswordChanged can write it into the saved optional
     * account once the server replies.
     */
    public String newPassword = "";
    /**
     * Empty until onOldPhoneVerified stores the code returned for the old phone; a length of five
     * or more switches mode 4 to its second step.
     */
    public String uniqueCode = "";


    public ModifyInformationDialog(Context context, Activity activity, int theme) {
        super(context, theme);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Leaving through the return icon reopens the float window popup with the same callback
        // instead of simply ending the flow.
        if (v.getId() == ResourceUtil.getIdentifier(activity, "id", "iv_modify_information_return")) {
            dismiss();
            SdkManager.getInstance().showFloatWindowPopup(loginCallBack);
        } else if (v.getId() == ResourceUtil.getIdentifier(activity, "id", "btn_modify_information_sms_code")) {
            // Only the length is checked: exactly 11 characters. A 10-character entry gets a toast
            // and returns before any countdown or request.
            if (String.valueOf(phoneEdit.getText()).length() != 11) {
                Toast.makeText(context, "手机格式错误，请重新输入", Toast.LENGTH_SHORT).show();
                return;
            }
            // The countdown starts before the request is sent, so it runs even if the send fails
            // later.
            smsButton.countdown();
            String purpose = "";
            // purpose is "bind" for mode 1 or whenever uniqueCode has five or more characters, and
            // "unbind" for mode 4 before the old phone is verified. It stays empty for modes 2 and
            // 3 while uniqueCode is short. Example: mode 4 with uniqueCode "" gives "unbind", and
            // after onOldPhoneVerified stores a code it gives "bind".
            if ((mode != 1) && (uniqueCode.length() < 5)) {
                if (mode == 4) {
                    purpose = "unbind";
                }
            } else {
                purpose = "bind";
            }
            smsPresenter.sendSmsCode(String.valueOf(phoneEdit.getText()), purpose, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key cannot cancel the dialog; the user leaves through the return icon or a
        // successful request.
        this.setContentView(ResourceUtil.getIdentifier(activity, "layout", "modify_information_layout"));
        this.setCancelable(false);
        initViews();
        initPresenters();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    public void showMode(int mode, LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
        this.mode = mode;
        // super.show() comes first because the first show runs onCreate, which finds the views
        // that the show methods below write to; calling them earlier would hit null fields.
        super.show();
        switch (mode) {
            case 1: {//手机绑定
                showBindPhone();
                break;
            }
            case 2: {
                showRealName();
                break;
            }
            case 3: {
                showChangePassword();
                break;
            }
            case 4: {
                showModifyPhone();
                break;
            }
            // A mode outside 1 to 4 only shows the dialog and leaves the layouts as they were.
            default:
                break;
        }
    }

    @Override
    public void dismissLoading() {
        SdkManager.getInstance().loadingDialog.dismiss();
    }

    @Override
    public void onPhoneChanged(UserDataBean userDataBean) {
        Toast.makeText(context, "手机换绑成功", Toast.LENGTH_SHORT).show();
        AccountDataBean account;
        // The optional account is looked up under the old number still held in
        // AppConstants.mobile, before saveUserAndFinish overwrites it with the new one.
        if (AccountPrefs.getOptionalAccounts().get(AppConstants.mobile) != null) {
            account = AccountPrefs.getOptionalAccounts().get(AppConstants.mobile);
        } else {
            account = null;
        }

        if (account != null) {
            AccountPrefs.removeOptionalAccount(AppConstants.mobile);
            account.setAccount(userDataBean.getMobile());
            AccountPrefs.saveOptionalAccount(account);
        }
        saveUserAndFinish(userDataBean);
    }

    @Override
    public void onPhoneBound(UserDataBean userDataBean) {
        Toast.makeText(context, "手机绑定成功", Toast.LENGTH_SHORT).show();
        saveUserAndFinish(userDataBean);
    }

    /**
     * Clears both inputs and enables the phone field again, which the first step of
     * showModifyPhone disables.
     */
    public final void showBindPhone() {
        headerText.setText("绑定手机");
        bindPhoneLayout.setVisibility(View.VISIBLE);
        verifiedLayout.setVisibility(View.GONE);
        changePasswordLayout.setVisibility(View.GONE);

        phoneEdit.setText("");
        phoneEdit.setEnabled(true);

        smsCodeEdit.setText("");
    }

    public final void showRealName() {
        headerText.setText("实名认证");
        bindPhoneLayout.setVisibility(View.GONE);
        verifiedLayout.setVisibility(View.VISIBLE);
        changePasswordLayout.setVisibility(View.GONE);
        idNumberEdit.setText("");
        nameEdit.setText("");
    }

    public final void showChangePassword() {
        headerText.setText("修改密码");
        bindPhoneLayout.setVisibility(View.GONE);
        verifiedLayout.setVisibility(View.GONE);
        changePasswordLayout.setVisibility(View.VISIBLE);
        passwordEdit.setText("");
        passwordConfirmEdit.setText("");
        newPassword = "";
    }

    /**
     * The first step (uniqueCode under five characters) fills the phone field with the current
     * number, locks it and resets uniqueCode. The second step unlocks an empty field for the new
     * number.
     */
    public final void showModifyPhone() {
        if (uniqueCode.length() < 5) {
            headerText.setText("换绑手机");
            bindPhoneLayout.setVisibility(View.VISIBLE);
            verifiedLayout.setVisibility(View.GONE);
            changePasswordLayout.setVisibility(View.GONE);
            phoneEdit.setText(AppConstants.mobile);
            phoneEdit.setEnabled(false);
            phoneEdit.setFocusable(false);
            smsCodeEdit.setText("");
            uniqueCode = "";
        } else {
            headerText.setText("新绑手机");
            bindPhoneLayout.setVisibility(View.VISIBLE);
            verifiedLayout.setVisibility(View.GONE);
            changePasswordLayout.setVisibility(View.GONE);
            phoneEdit.setEnabled(true);
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.setText("");

            smsCodeEdit.setText("");
            smsButton.closeCountdown();
        }
    }

    /**
     * Every view id is resolved by name through ResourceUtil at runtime, so renaming a view in
     * modify_information_layout breaks the matching field without a compile error.
     */
    public final void initViews() {
        ImageView returnImage = findViewById(ResourceUtil.getIdentifier(activity, "id", "iv_modify_information_return"));
        returnImage.setOnClickListener(this);

        headerText = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_modify_information_header"));

        bindPhoneLayout = findViewById(ResourceUtil.getIdentifier(activity, "id", "lin_modify_information_bind_phone_layout"));
        verifiedLayout = findViewById(ResourceUtil.getIdentifier(activity, "id", "lin_modify_information_verified_layout"));
        changePasswordLayout = findViewById(ResourceUtil.getIdentifier(activity, "id", "lin_modify_information_change_password_layout"));

        phoneEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_modify_information_phone"));
        smsCodeEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_modify_information_sms_code"));
        smsButton = findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_modify_information_sms_code"));
        smsButton.setOnClickListener(this);
        Button determineButton = findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_modify_information_determine"));
        // The confirm button has its own listener, so onClick only handles the return and SMS
        // clicks.
        determineButton.setOnClickListener(createDetermineListener());

        nameEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_modify_information_name"));
        idNumberEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_modify_information_identification_number"));

        passwordEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_modify_information_password"));
        passwordConfirmEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_modify_information_password1"));
    }

    public final View.OnClickListener createDetermineListener() {
        return this::onDetermineClick;
    }

    public final void initPresenters() {
        // Both presenters are separate AccountApi2 instances built on the activity.
        smsPresenter = new AccountApi2(activity);
        verifyPresenter = new AccountApi2(activity);
    }

    /**
     * If the current token equals the stored random account, that stored value is replaced with
     * the new token as well, so the two stay equal. After storing the user, the dialog closes and
     * the float window popup reopens with loginCallBack.
     */
    public final void saveUserAndFinish(UserDataBean user) {
        if (AccountPrefs.getToken().equals(AccountPrefs.getRandomAccount())) {
            AccountPrefs.setRandomAccount(user.getAccess_token());
        }
        AccountPrefs.setToken(user.getAccess_token());
        AccountPrefs.setName(user.getName());
        AppConstants.uid = user.getUid();
        AppConstants.mobile = user.getMobile();
        AppConstants.isIdcard = user.getIs_idcard();
        dismiss();
        SdkManager.getInstance().showFloatWindowPopup(loginCallBack);
    }

    /**
     * Each branch validates locally, shows the loading dialog and calls one presenter method with
     * this as listener. The reply arrives in one of the listener callbacks below.
     */
    private void onDetermineClick(View v) {
        switch (mode) {
            case 1: {//绑定手机
                if (String.valueOf(phoneEdit.getText()).length() != 11) {
                    Toast.makeText(context, "手机格式错误，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                SdkManager.getInstance().loadingDialog.show();
                verifyPresenter.bindPhone(AccountPrefs.getToken(), String.valueOf(phoneEdit.getText()).trim(), String.valueOf(smsCodeEdit.getText()).trim(), this);
                break;
            }
            case 2: {//实名
                // Only the length is checked: the ID number needs exactly 18 characters, and the
                // name is sent trimmed without checks.
                if (String.valueOf(idNumberEdit.getText()).length() != 18) {
                    Toast.makeText(context, "身份证号码错误，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                SdkManager.getInstance().loadingDialog.show();
                verifyPresenter.verifyIdentity(AccountPrefs.getToken(), String.valueOf(idNumberEdit.getText()).trim(), String.valueOf(nameEdit.getText()).trim(), this);
                break;
            }
            case 3: {//修改密码
                // Both fields are compared after trimming, and the trimmed value is the one sent
                // and kept in newPassword; two empty fields pass this check.
                if (!(String.valueOf(passwordEdit.getText()).trim().equals(String.valueOf(passwordConfirmEdit.getText()).trim()))) {
                    Toast.makeText(context, "输入密码不一致，请重新输入密码!", Toast.LENGTH_SHORT).show();
                    return;
                }
                SdkManager.getInstance().loadingDialog.show();
                newPassword = String.valueOf(passwordEdit.getText()).trim();
                verifyPresenter.changePassword(AccountPrefs.getToken(), String.valueOf(passwordEdit.getText()).trim(), this);
                break;
            }
            case 4: {
                SdkManager.getInstance().loadingDialog.show();
                // This follows the same uniqueCode split as showModifyPhone. verifyPhone serves
                // the first step, whose reply comes to onOldPhoneVerified, and changePhone then
                // sends the new number with uniqueCode and the old AppConstants.mobile.
                if (uniqueCode.length() < 5) {
                    verifyPresenter.verifyPhone(AccountPrefs.getToken(), String.valueOf(phoneEdit.getText()).trim(), String.valueOf(smsCodeEdit.getText()).trim(), this);
                } else {
                    verifyPresenter.changePhone(AccountPrefs.getToken(), String.valueOf(phoneEdit.getText()).trim(), String.valueOf(smsCodeEdit.getText()).trim(), uniqueCode,AppConstants.mobile,this);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPasswordChanged(UserDataBean userDataBean) {
        Toast.makeText(context, "密码修改成功", Toast.LENGTH_SHORT).show();
        // saveUserAndFinish runs first. The optional account is then found by the returned name,
        // or failing that by the returned mobile, and gets newPassword and the new token.
        saveUserAndFinish(userDataBean);
        AccountDataBean account;
        if (AccountPrefs.getOptionalAccounts().get(userDataBean.getName()) != null) {
            account = AccountPrefs.getOptionalAccounts().get(userDataBean.getName());
        } else if (AccountPrefs.getOptionalAccounts().get(userDataBean.getMobile()) != null) {
            account = AccountPrefs.getOptionalAccounts().get(userDataBean.getMobile());
        } else {
            account = null;
        }

        if (account != null) {
            account.setPassword(newPassword);
            account.setToken(userDataBean.getAccess_token());
            AccountPrefs.saveOptionalAccount(account);
        }
    }

    @Override
    public void onIdentityVerified(UserDataBean userDataBean) {
        Toast.makeText(context, "认证成功", Toast.LENGTH_SHORT).show();
        saveUserAndFinish(userDataBean);
    }

    /**
     * Only hides the loading dialog; the form keeps what was entered so the user can try again.
     */
    @Override
    public void onError() {
        SdkManager.getInstance().loadingDialog.dismiss();
    }

    @Override
    public void onOldPhoneVerified(UserDataBean userDataBean) {
        // Storing the code before showMode(4) makes showModifyPhone take its second-step branch.
        // Dismissing first lets show run again, so the same dialog reopens for the new number.
        uniqueCode = userDataBean.getUnique_code();
        dismiss();
        showMode(4, loginCallBack);
    }

    /**
     * Left empty, since a login reply plays no part in these forms.
     */
    @Override
    public void onLoginSuccess(UserDataBean userDataBean) {

    }
}
