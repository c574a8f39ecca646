/*
 * Runs the SDK's login dialog. It inflates a landscape or portrait layout and wires panels for
 * account/password login, phone SMS login, registration, password reset and agreement pages,
 * switching between them by changing visibility. Clicks go through onClick, onIconClick and
 * onTabClick into AccountApi2 presenter calls, and results come back through the listener
 * callbacks implemented here. Shared flags carry state from a request to its callback:
 * lastAccount/lastPassword hold what was typed so a success can save it, suppressSave cancels that
 * save once, and skipNextError mutes the error handler once. Success paths store the session,
 * dismiss the dialog and call SdkManager.showLogin.
 */
package com.brabevel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brabevel.sdk.plugins.YYStatistics;
import com.brabevel.yysdk.bean.AccountDataBean;
import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.view.customize.AccountEditText;
import com.brabevel.yysdk.view.customize.PasswordEditText;
import com.brabevel.yysdk.view.customize.PayRadioButton;
import com.brabevel.yysdk.view.customize.VerificationCodeButton;

import java.util.Map;

public class LoginDialog extends BaseDialog implements View.OnClickListener,LoginStateListener, LoginAuthListener, UserEventListener {

    /**
     * The four top-level panels; hideAllLayouts hides all of them before onTabClick or
     * showAgreement makes one visible.
     */
    public LinearLayout visitorLoginLayout;

    public LinearLayout registerLayout;

    public LinearLayout resetPasswordLayout;

    public LinearLayout agreementLayout;

    /**
     * True while the phone SMS box is shown; onClick and the input watcher use it to choose which
     * edit boxes to read.
     */
    public boolean phoneLoginMode = false;
    /**
     * Cleared only when WeChat setup actually runs, so the API and receiver are created once;
     * while the login type is not 1 it stays true and every show() checks again.
     */
    public boolean wxInitNeeded = true;
    /**
     * Credentials captured when a login or registration is submitted; onLoginSuccess and
     * onRegistered save them as an optional account unless suppressSave is set.
     */
    public String lastAccount = "";
    public String lastPassword = "";

    /**
     * One-shot flag: when true, the next onLoginSuccess or onRegistered skips saving lastAccount
     * and resets it; set by callbacks that already saved an account themselves.
     */
    public boolean suppressSave = false;

    /**
     * One-shot flag set before a saved-account token login so the next onLoginError call does
     * nothing except clear it; onUserInfo also clears it.
     */
    public boolean skipNextError = false;

    /**
     * Records which agreement link opened the agreement panel: true for the login-panel links,
     * false for the register-panel links; iv_return2 uses it to pick the panel to return to.
     */
    public boolean fromLoginPage;

    public Context appContext;

    public Activity activity;

    public ScreenshotDialog screenshotDialog;

    public LoginPresenter loginPresenter;

    public RegisterApi registerPresenter;

    public Button loginButton;

    public AccountEditText userNameEdit;

    public PasswordEditText passwordEdit;

    public AccountEditText registerUserNameEdit;

    public PasswordEditText registerPasswordEdit;

    public AccountEditText phoneNumberEdit;

    public EditText verificationCodeEdit;

    public PasswordEditText newPasswordEdit;

    public VerificationCodeButton loginSmsButton;

    public VerificationCodeButton registerSmsButton;

    public EditText loginCodeEdit;

    public ImageView phoneIcon;

    public ImageView wechatIcon;

    public AccountEditText phoneLoginEdit;

    public LinearLayout userLoginLayout;

    public LinearLayout phoneLoginLayout;

    public WebView agreementWebView;

    public PayRadioButton privacyCheckBox;

    public TextView agreementTitle;

    public AccountPopup accountPopup;

    /**
     * Account picked from the popup that had no stored password; its token is used when the
     * password box holds the cipher_text placeholder.
     */
    public AccountDataBean currentAccount;

    public IWXAPI wxApi;

    /**
     * Registered on the activity in updateWechatLogin and unregistered in dismiss, where it is
     * nulled so a later dismiss does not unregister it again.
     */
    public BroadcastReceiver wxRefreshReceiver;

    /**
     * 构造函数
     * @param context            上下文
     */
    public LoginDialog(Context context, Activity activity, int themeResId) {
        // The context is kept as appContext for toasts and drawables; the activity is used for
        // resource lookups, system services and receiver registration.
        super(context, themeResId);
        this.appContext = context;
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resets the SdkManager prompt flag whenever the dialog closes, including the closes done
        // by saveUserSession.
        SdkManager.getInstance().setPromptShown(false);
        if (wxRefreshReceiver != null) {
            activity.unregisterReceiver(wxRefreshReceiver);
            wxRefreshReceiver = null;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // View ids are looked up by name at runtime through ResourceUtil rather than by R
        // constants, so each branch matches only if the layout defines an id with that exact name.
        if (viewId == ResourceUtil.getIdentifier(activity, "id", "btn_login")) {
            //登录
            if(phoneLoginMode){
                //手机号登录
                if(!privacyCheckBox.isChecked()){
                    showPrivacyToast();
                    return;
                }

                SdkManager.getInstance().loadingDialog.show();
                loginPresenter.loginWithSmsCode(String.valueOf(phoneLoginEdit.getText()).trim(),String.valueOf(loginCodeEdit.getText()).trim(),this);
                // The password is recorded as empty for SMS login, so the saved account later
                // fills the placeholder and logs in by token when picked.
                lastAccount = String.valueOf(phoneLoginEdit.getText()).trim();
                lastPassword = "";
            }else{
                // The password box holds the cipher_text string only when the popup filled it for
                // an account without a stored password; in that case the token of currentAccount
                // is sent instead of the text.
                if(String.valueOf(passwordEdit.getText()).trim().equals(activity.getResources().getString(ResourceUtil.getIdentifier(activity, "string", "cipher_text")))){
                    //token登录
                    skipNextError = true;
                    loginPresenter.loginWithToken(currentAccount.getToken(),this);
                }else{
                    //账号密码登录
                    SdkManager.getInstance().loadingDialog.show();
                    loginPresenter.loginWithPassword(String.valueOf(userNameEdit.getText()).trim(),String.valueOf(passwordEdit.getText()).trim(),this);
                    // Recorded for onLoginSuccess, which builds the saved AccountDataBean from
                    // these two values.
                    lastAccount = String.valueOf(userNameEdit.getText()).trim();
                    lastPassword = String.valueOf(passwordEdit.getText()).trim();
                }
            }

            // The keyboard is hidden after either kind of login submission so the loading dialog
            // and result are not covered.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } else if (viewId == ResourceUtil.getIdentifier(activity, "id", "btn_try_the_game")) {
            onVisitorLogin();
        } else if (viewId == ResourceUtil.getIdentifier(activity, "id", "btn_phone_login_sms_code")){
            //登录页获取验证码
            if(!privacyCheckBox.isChecked()){
                showPrivacyToast();
                return;
            }

            // The length is checked on the untrimmed text and must be exactly 11 characters:
            // "12345678901" passes, while "1234567890" or a value with a trailing space does not;
            // the countdown starts before the request is sent.
            if(String.valueOf(phoneLoginEdit.getText()).length()==11){
                loginSmsButton.countdown();
                // The "login" tag marks the code as one for SMS login, as opposed to the "modify"
                // tag used by the reset-password code button.
                loginPresenter.sendSmsCode(String.valueOf(phoneLoginEdit.getText()).trim(),"login",this);
            }else{
                Toast.makeText(appContext , "手机格式错误，请重新输入",Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == ResourceUtil.getIdentifier(activity, "id", "btn_registered")) {
            //注册
            SdkManager.getInstance().loadingDialog.show();
            registerPresenter.register(String.valueOf(registerUserNameEdit.getText()).trim(),String.valueOf(registerPasswordEdit.getText()).trim(),this);
            lastAccount = String.valueOf(registerUserNameEdit.getText()).trim();
            lastPassword = String.valueOf(registerPasswordEdit.getText()).trim();
        } else if (viewId == ResourceUtil.getIdentifier(activity, "id", "btn_registered_verification_code")) {
            // Reads the phone field of the reset-password panel, the same field btn_determine
            // submits with.
            if(String.valueOf(phoneNumberEdit.getText()).length()==11){
                registerSmsButton.countdown();
                loginPresenter.sendSmsCode(String.valueOf(phoneNumberEdit.getText()).trim(),"modify",this);
            }else{
                Toast.makeText(appContext , "手机格式错误，请重新输入",Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == ResourceUtil.getIdentifier(activity, "id", "btn_determine")) {
            // Only the phone length is checked here; the new password and code are passed on
            // trimmed but otherwise as typed.
            if(String.valueOf(phoneNumberEdit.getText()).length()==11){
                SdkManager.getInstance().loadingDialog.show();
                loginPresenter.resetPassword(String.valueOf(phoneNumberEdit.getText()).trim(),String.valueOf(newPasswordEdit.getText()).trim(),String.valueOf(verificationCodeEdit.getText()).trim(),this);
            }else{
                Toast.makeText(appContext , "手机格式错误，请重新输入",Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout choice follows the orientation stored in SdkManager, not the activity's current
        // configuration.
        if(SdkManager.getInstance().getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
            this.setContentView(ResourceUtil.getIdentifier(activity, "layout", "login_landscape_layout"));
        }else{
            this.setContentView(ResourceUtil.getIdentifier(activity, "layout", "login_portrait_layout"));
        }

        // setContentView must come first because initViews looks views up in it; initDialogs
        // creates the presenters that the click handlers wired by initViews call.
        initDialogs();

        initViews();

        initAccountPopup();

        // Back press and outside taps cannot close the dialog; it closes through dismiss(), as
        // saveUserSession does after a login.
        setCancelable(false);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void show() {
        super.show();

        // Rechecked on every show so the user-name field's drop-down state matches the accounts
        // saved since the last show.
        if(AccountPrefs.getOptionalAccounts().size()>0){
            userNameEdit.setIsOptionalAccount(true);
        }else{
            userNameEdit.setIsOptionalAccount(false);
        }

        // Runs after super.show(), which runs onCreate on the first show, so wechatIcon has been
        // looked up by then.
        updateWechatLogin();
    }

    public final void initAccountPopup(){
        accountPopup = new AccountPopup(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResourceUtil.getIdentifier(activity, "layout", "optional_account_layout"), null);
        RecyclerView optionalAccountRecyclerView = view.findViewById(ResourceUtil.getIdentifier(activity, "id", "rv_optional_account"));
        optionalAccountRecyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        // Picking an account fills the user name; a stored password is filled as is, otherwise the
        // account is kept in currentAccount and the placeholder is shown so onClick logs in by
        // token.
        AccountListAdapter accountListAdapter = new AccountListAdapter(activity, new AccountSelectListener() {
            @Override
            public void onAccountSelected(AccountDataBean accountDataBean) {
                userNameEdit.setText(accountDataBean.getAccount());
                if(accountDataBean.getPassword()!= null && accountDataBean.getPassword().length() > 0){
                    passwordEdit.setText(accountDataBean.getPassword());
                }else{
                    currentAccount = accountDataBean;
                    // setText with a resource id displays that string resource, which is the exact
                    // text onClick compares the password against.
                    passwordEdit.setText(ResourceUtil.getIdentifier(activity, "string", "cipher_text"));
                }

                accountPopup.dismiss();
            }

            @Override
            public void onAccountCleared() {
                // Clearing the saved accounts turns off the field's drop-down state and closes the
                // popup.
                userNameEdit.setIsOptionalAccount(false);
                accountPopup.dismiss();
            }
        });
        optionalAccountRecyclerView.setAdapter(accountListAdapter);

        accountPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        accountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        accountPopup.setContentView(view);
    }

    public final TextWatcher createInputWatcher() {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each call returns a new watcher; only onTextChanged acts. It checks the two
                // fields of the active mode: both empty gives state 2, any text gives state 1,
                // e.g. one character typed in the user name gives 1.
                if(phoneLoginMode){
                    if(phoneLoginEdit.getText().length() <=0 && loginCodeEdit.getText().length() <=0){
                        updateLoginButton(2);
                    }else{
                        updateLoginButton(1);
                    }
                }else{
                    if(userNameEdit.getText().length() <=0 && passwordEdit.getText().length() <=0){
                        updateLoginButton(2);
                    }else{
                        updateLoginButton(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
    }

    public final View.OnClickListener createTabListener() {
        return view -> onTabClick(view);
    }

    public final AccountSelectListener createPopupListener() {
        return new AccountSelectListener() {
            @Override
            public void onShowAccountPopup() {
                // The keyboard is hidden before the popup is anchored below the user-name field.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                accountPopup.showAsDropDown(userNameEdit);
            }
        };
    }

    public final View.OnClickListener createIconListener() {
        return view -> onIconClick(view);
    }

    public void updateWechatLogin(){
        if(!wxInitNeeded){
            return;
        }

        // Only login type 1 enables WeChat: the icon is shown, the API is created and registered
        // with the configured app id, and a receiver re-registers the app on each refresh
        // broadcast.
        if(AppConstants.wechatLoginType == 1){
            wxInitNeeded = false;
            wechatIcon.setVisibility(View.VISIBLE);
            wxApi = WXAPIFactory.createWXAPI(activity, AppConstants.wechatAppId, true);
            wxApi.registerApp(AppConstants.wechatAppId);
            wxRefreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    wxApi.registerApp(AppConstants.wechatAppId);
                }
            };
            activity.registerReceiver(wxRefreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }else{
            // Without WeChat login the icon is removed from the layout, and wxInitNeeded stays
            // true.
            wechatIcon.setVisibility(View.GONE);
        }
    }

    private void onIconClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceUtil.getIdentifier(activity, "id", "iv_phone_icon")) {
            // Toggles between account and phone login. The new mode's two fields decide the button
            // state: both empty gives 0, which falls through updateLoginButton to the default
            // background, otherwise 1; the icon switches to show the other mode.
            if(phoneLoginMode){
                //切换到账号登录
                phoneLoginMode = false;
                if(userNameEdit.getText().length() <=0 && passwordEdit.getText().length() <=0){
                    updateLoginButton(0);
                }else{
                    updateLoginButton(1);
                }
                userLoginLayout.setVisibility(View.VISIBLE);
                phoneLoginLayout.setVisibility(View.GONE);
                phoneIcon.setImageDrawable(appContext.getDrawable(ResourceUtil.getIdentifier(activity, "mipmap", "phone")));
            }else{
                //切换到手机号登录
                phoneLoginMode = true;
                if(phoneLoginEdit.getText().length() <=0 && loginCodeEdit.getText().length() <=0){
                    updateLoginButton(0);
                }else{
                    updateLoginButton(1);
                }
                userLoginLayout.setVisibility(View.GONE);
                phoneLoginLayout.setVisibility(View.VISIBLE);
                phoneIcon.setImageDrawable(appContext.getDrawable(ResourceUtil.getIdentifier(activity, "mipmap", "yy_user_login_icon")));
            }
        } else if (viewId == ResourceUtil.getIdentifier(activity, "id", "iv_wx_icon")) {
            if(!privacyCheckBox.isChecked()){
                showPrivacyToast();
                return;
            }
            SdkManager.getInstance().loadingDialog.show();
            //微信登录
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wxApi.sendReq(req);
        } else if (viewId == ResourceUtil.getIdentifier(activity, "id", "iv_sw_icon")) {
            onVisitorLogin();
        }
    }

    public final void onVisitorLogin(){
        if(!privacyCheckBox.isChecked()){
            showPrivacyToast();
            return;
        }

        SdkManager.getInstance().loadingDialog.show();
        //游客登录
        if(AccountPrefs.getRandomAccount().length() <5){
            registerPresenter.registerGuest(this);
        }else{
            loginPresenter.loginWithToken(AccountPrefs.getRandomAccount(),this);
        }
    }

    public final void showPrivacyToast(){
        Toast toast = Toast.makeText(activity,"进入游戏需同意用户协议与隐私政策", Toast.LENGTH_SHORT);
        // Centered on screen and shifted 140 pixels upward.
        toast.setGravity(Gravity.CENTER ,0, -140);
        toast.show();
    }

    @Override
    public void onRequestFinished() {
        SdkManager.getInstance().loadingDialog.dismiss();
    }

    @Override
    public void onLoginStart() {
        // Reports a registration statistic tagged "ordinary_registration"; onLoginCancel and
        // onRegistered report the same tag.
        YYStatistics.getInstance().registered("ordinary_registration");
    }

    @Override
    public void onLoginSuccess(UserDataBean userDataBean) {
        //关闭弹窗
        //存储凭证
        //加载页面
        activity.runOnUiThread(() -> SdkManager.getInstance().loginCallBack.login(userDataBean.getOauth_token()));

        // Stores the session and closes the dialog before the optional account is saved.
        saveUserSession(userDataBean);

        // Saves the typed credentials unless a callback already stored the account, in which case
        // the flag is reset for the next request.
        if(!suppressSave){
            AccountDataBean accountData = new AccountDataBean(lastAccount, lastPassword, userDataBean.getAccess_token());
            AccountPrefs.saveOptionalAccount(accountData);
        }else{
            suppressSave = false;
        }
    }

    public final void saveUserSession(UserDataBean userDataBean){
        // Token and name are persisted through AccountPrefs; uid, mobile and id-card state go into
        // static AppConstants fields. All are set before dismiss and showLogin.
        AccountPrefs.setToken(userDataBean.getAccess_token());
        AccountPrefs.setName(userDataBean.getName());
        AppConstants.uid = userDataBean.getUid();
        AppConstants.mobile = userDataBean.getMobile();
        AppConstants.isIdcard = userDataBean.getIs_idcard();
        dismiss();
        SdkManager.getInstance().showLogin();
    }

    @Override
    public void onLoginError(int code) {
        if(!skipNextError){
            //token无效转游客登录
            if(code == 1101 || code == 1102 || code == 1103){
                //账号无效
                AccountPrefs.setToken("");
                AccountPrefs.setRandomAccount("");
                registerPresenter.registerGuest(this);
                Toast.makeText(appContext,"重新生成新账号",Toast.LENGTH_SHORT).show();
            }
        }else{
            skipNextError = false;
        }
    }

    @Override
    public void onLoginCancel() {
        YYStatistics.getInstance().registered("ordinary_registration");
    }

    @Override
    public void onGuestCreated(UserDataBean userDataBean) {
        //存储凭证
        AccountPrefs.setRandomAccount(userDataBean.getAccess_token());

        // Saves a screenshot of the generated name and password; the callback shows its message as
        // a toast and in screenshotDialog.
        ScreenshotHelper.saveAccountScreenshot(activity, userDataBean.getName(), userDataBean.getPassword(), new BindCallback() {
            @Override
            public void onBindResult(String msg) {
                Toast.makeText(appContext,msg,Toast.LENGTH_SHORT).show();
                screenshotDialog.showScreenshot(msg,userDataBean.getName(), userDataBean.getPassword());
            }
        });

        AccountDataBean accountData = new AccountDataBean(userDataBean.getName(), userDataBean.getPassword(), userDataBean.getAccess_token());
        AccountPrefs.saveOptionalAccount(accountData);
        // The guest is already saved, so the next success callback must not also save lastAccount
        // left over from earlier input.
        suppressSave = true;
    }

    @Override
    public void onRegistered(UserDataBean userDataBean) {
        // Same save-and-close pattern as onLoginSuccess, with the registration statistic recorded
        // first.
        YYStatistics.getInstance().registered("ordinary_registration");
        //关闭弹窗
        //存储凭证
        //加载页面
        activity.runOnUiThread(() -> SdkManager.getInstance().loginCallBack.login(userDataBean.getOauth_token()));

        saveUserSession(userDataBean);

        if(!suppressSave){
            AccountDataBean accountData = new AccountDataBean(lastAccount, lastPassword, userDataBean.getAccess_token());
            AccountPrefs.saveOptionalAccount(accountData);
        }else{
            suppressSave = false;
        }
    }

    @Override
    public void onUserInfo(UserDataBean userDataBean) {
        // Setting suppressSave here keeps the next success callback from overwriting the entry
        // saved below with lastAccount.
        suppressSave = true;
        skipNextError = false;
        Map<String, AccountDataBean> optionalAccounts = AccountPrefs.getOptionalAccounts();
        // Saved accounts are looked up by name, then by mobile: if neither exists a new entry is
        // stored under the name with an empty password; otherwise the existing entry is saved
        // again, name first, keeping its stored password.
        if(optionalAccounts.get(userDataBean.getName()) == null && optionalAccounts.get(userDataBean.getMobile()) == null){
            AccountDataBean accountData = new AccountDataBean(userDataBean.getName(), "", userDataBean.getAccess_token());
            AccountPrefs.saveOptionalAccount(accountData);
        }else if(optionalAccounts.get(userDataBean.getName()) != null){
            AccountPrefs.saveOptionalAccount(optionalAccounts.get(userDataBean.getName()));
        }else{
            AccountPrefs.saveOptionalAccount(optionalAccounts.get(userDataBean.getMobile()));
        }
    }

    @Override
    public void onPasswordReset(UserDataBean userDataBean) {
        // The reset logs the user in; the account is then stored under the mobile number with an
        // empty password, so picking it later uses token login.
        saveUserSession(userDataBean);
        AccountDataBean accountData = new AccountDataBean(userDataBean.getMobile(), "", userDataBean.getAccess_token());
        AccountPrefs.saveOptionalAccount(accountData);
        suppressSave = true;
    }

    @Override
    public void hideLoading() {
        SdkManager.getInstance().loadingDialog.dismiss();
    }

    public final void initViews(){
        //游客登录
        visitorLoginLayout = findViewById(ResourceUtil.getIdentifier(activity, "id", "lin_visitor_login"));
        registerLayout = findViewById(ResourceUtil.getIdentifier(activity, "id", "lin_user_name_registered"));
        resetPasswordLayout = findViewById(ResourceUtil.getIdentifier(activity, "id", "lin_reset_password"));
        agreementLayout = findViewById(ResourceUtil.getIdentifier(activity, "id", "lin_user_agreement"));

        //游客登录面板
        TextView signUpNowBtn = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_sign_up_now"));
        // Every navigation link and back arrow gets its own listener instance, but each one calls
        // onTabClick.
        signUpNowBtn.setOnClickListener(createTabListener());
        TextView forgetPasswordBtn = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_forget_password"));
        forgetPasswordBtn.setOnClickListener(createTabListener());

        //返回游客登录
        ImageView returnBtn = findViewById(ResourceUtil.getIdentifier(activity, "id", "iv_return"));
        returnBtn.setOnClickListener(createTabListener());
        ImageView returnBtn1 = findViewById(ResourceUtil.getIdentifier(activity, "id", "iv_return1"));
        returnBtn1.setOnClickListener(createTabListener());
        ImageView returnBtn2 = findViewById(ResourceUtil.getIdentifier(activity, "id", "iv_return2"));
        returnBtn2.setOnClickListener(createTabListener());

        //登录面板
        userNameEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_user_name"));
        // The same watcher logic is attached to the user name, password, SMS code and phone fields
        // so the button state follows whichever mode is active.
        userNameEdit.addTextChangedListener(createInputWatcher());
        userNameEdit.setOptionalAccountListener(createPopupListener());
        passwordEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_password"));
        passwordEdit.addTextChangedListener(createInputWatcher());
        loginButton = findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_login"));
        loginButton.setOnClickListener(this);

        Button tryTheGameButton = findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_try_the_game"));
        tryTheGameButton.setOnClickListener(this);

        //注册面板
        registerUserNameEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_user_name_registered"));
        registerPasswordEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_password_registered"));
        Button registeredButton = findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_registered"));
        registeredButton.setOnClickListener(this);

        //重置密码面板
        phoneNumberEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_phone_number"));
        verificationCodeEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_verification_code_input_box"));
        newPasswordEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_new_password"));
        Button determineButton = findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_determine"));
        determineButton.setOnClickListener(this);

        //切换登录方式
        phoneIcon = findViewById(ResourceUtil.getIdentifier(activity, "id", "iv_phone_icon"));
        phoneIcon.setOnClickListener(createIconListener());

        wechatIcon = findViewById(ResourceUtil.getIdentifier(activity, "id", "iv_wx_icon"));
        wechatIcon.setOnClickListener(createIconListener());

        ImageView swIcon = findViewById(ResourceUtil.getIdentifier(activity, "id", "iv_sw_icon"));
        swIcon.setOnClickListener(createIconListener());

        loginCodeEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_login_code_input_box"));
        loginCodeEdit.addTextChangedListener(createInputWatcher());

        userLoginLayout = findViewById(ResourceUtil.getIdentifier(activity, "id", "lin_user_login_box"));
        phoneLoginLayout = findViewById(ResourceUtil.getIdentifier(activity, "id", "lin_phone_login_box"));

        phoneLoginEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_phone_login"));
        phoneLoginEdit.addTextChangedListener(createInputWatcher());
        loginSmsButton = findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_phone_login_sms_code"));
        loginSmsButton.setOnClickListener(this);
        registerSmsButton = findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_registered_verification_code"));
        registerSmsButton.setOnClickListener(this);

        //协议面板

        TextView userAgreementBtn = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_user_agreement"));
        userAgreementBtn.setOnClickListener(createTabListener());
        TextView privacyPolicyBtn = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_privacy_policy"));
        privacyPolicyBtn.setOnClickListener(createTabListener());

        agreementWebView = findViewById(ResourceUtil.getIdentifier(activity, "id", "wv_user_agreement"));

        WebSettings webSettings = agreementWebView.getSettings();
        // JavaScript and DOM storage are enabled and caching is off, so agreement pages load fresh
        // from baseUrl each time.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);

        // This box's checked state gates phone login, SMS codes, WeChat and visitor login.
        privacyCheckBox = findViewById(ResourceUtil.getIdentifier(activity, "id", "rbtn_login_privacy_optional_box"));

        TextView loginUserAgreementBtn = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_login_user_agreement"));
        loginUserAgreementBtn.setOnClickListener(createTabListener());
        TextView loginPrivacyPolicyBtn = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_login_privacy_policy"));
        loginPrivacyPolicyBtn.setOnClickListener(createTabListener());

        agreementTitle = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_user_agreement_title"));
    }

    private void onTabClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceUtil.getIdentifier(activity, "id", "tv_sign_up_now")) {
            // Each navigation hides all four panels first, then shows one.
            hideAllLayouts();
            registerLayout.setVisibility(View.VISIBLE);
        } else if (viewId == ResourceUtil.getIdentifier(activity, "id", "tv_forget_password")) {
            hideAllLayouts();
            resetPasswordLayout.setVisibility(View.VISIBLE);
        } else if (viewId == ResourceUtil.getIdentifier(activity, "id", "iv_return")) {
            hideAllLayouts();
            visitorLoginLayout.setVisibility(View.VISIBLE);
        } else if (viewId == ResourceUtil.getIdentifier(activity, "id", "iv_return1")) {
            hideAllLayouts();
            visitorLoginLayout.setVisibility(View.VISIBLE);
        } else if (viewId == ResourceUtil.getIdentifier(activity, "id", "iv_return2")) {
            hideAllLayouts();
            // iv_return2 goes back to wherever the agreement was opened from, using fromLoginPage.
            if(fromLoginPage){
                visitorLoginLayout.setVisibility(View.VISIBLE);
            }else{
                registerLayout.setVisibility(View.VISIBLE);
            }
        } else if (viewId == ResourceUtil.getIdentifier(activity, "id", "tv_user_agreement")) {
            // Register-panel links clear fromLoginPage; the login-panel links below set it.
            fromLoginPage = false;
            showAgreement("/wap/agreement/index.html",1);
        } else if (viewId == ResourceUtil.getIdentifier(activity, "id", "tv_privacy_policy")) {
            fromLoginPage = false;
            showAgreement("/wap/agreement/yis.html",2);
        } else if (viewId == ResourceUtil.getIdentifier(activity, "id", "tv_login_user_agreement")) {
            fromLoginPage = true;
            showAgreement("/wap/agreement/index.html",1);
        } else if (viewId == ResourceUtil.getIdentifier(activity, "id", "tv_login_privacy_policy")) {
            fromLoginPage = true;
            showAgreement("/wap/agreement/yis.html",2);
        }
    }

    public final void hideAllLayouts(){
        // The account and phone login boxes sit inside these panels and keep their own visibility.
        visitorLoginLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.GONE);
        resetPasswordLayout.setVisibility(View.GONE);
        agreementLayout.setVisibility(View.GONE);
    }

    public final void showAgreement(String url ,int type){
        hideAllLayouts();
        if(type == 1){
            // Type 1 sets the user-agreement title and type 2 the privacy title; any other type
            // keeps the previous title.
            agreementTitle.setText(ResourceUtil.getIdentifier(activity, "string", "user_agreement"));
        }else if(type ==2){
            agreementTitle.setText(ResourceUtil.getIdentifier(activity, "string", "privacy_policy"));
        }
        agreementLayout.setVisibility(View.VISIBLE);
        // The first character of the path is dropped before joining: "/wap/agreement/index.html"
        // becomes baseUrl + "wap/agreement/index.html", so the URL has a slash there only if
        // baseUrl ends with one.
        agreementWebView.loadUrl(AppConstants.baseUrl+url.substring(1));
    }

    public final void initDialogs(){
        // The login and register presenters are two separate AccountApi2 instances, each built
        // with the activity.
        loginPresenter = new AccountApi2(activity);
        registerPresenter = new AccountApi2(activity);
        screenshotDialog = new ScreenshotDialog(activity, activity, ResourceUtil.getIdentifier(activity, "style", "common_dialog"));
    }

    public final void updateLoginButton(int type){
        // The default background is set first; 1 replaces it with yy_try_the_game, 2 sets the
        // default again, and 0 or any other value keeps the default.
        loginButton.setBackgroundResource(ResourceUtil.getIdentifier(activity, "mipmap", "login_button_background"));
        switch (type){
            case 1:
                loginButton.setBackgroundResource(ResourceUtil.getIdentifier(activity, "mipmap", "yy_try_the_game"));
                break;
            case 2:
                loginButton.setBackgroundResource(ResourceUtil.getIdentifier(activity, "mipmap", "login_button_background"));
                break;
        }
    }

    public void loginWithWechat(String code, String state){
        // Null codes and codes of 5 characters or fewer are dropped: "abcde" is ignored, "abcdef"
        // is forwarded as a "wechat" third-party login.
        if(code == null || code.length() <= 5 ){
            return;
        }
        loginPresenter.loginThirdParty(code,state,"wechat", this);
    }

}
