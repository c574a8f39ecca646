/*
 * Shows a form that the back key cannot cancel, collects a name and an 18-character ID number and
 * sends them for identity verification. showWithScene opens it, records scene and mode and picks
 * the header. On success the returned user is stored in AccountPrefs and AppConstants, the
 * callback's onSuccess runs and the dialog closes. The return icon reports onCancel every time but
 * closes the dialog only for the pay scene or a mode other than 1.
 */
package com.brabevel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabevel.yysdk.bean.UserDataBean;
import com.brabevel.yysdk.view.customize.AccountEditText;

public class RealNameDialog extends BaseDialog implements View.OnClickListener, UserEventListener {
    public Context context;
    public Activity activity;
    public AccountEditText nameEdit;
    public AccountEditText idNumberEdit;
    public VerifyPresenter presenter;
    /**
     * Starts as an empty implementation, so onCancel and onSuccess can be called even when
     * showWithScene was given null.
     */
    public DismissCallback callback = new DismissCallback() {};
    public TextView headerText;
    public String scene;//实名派发标记
    public int mode;

    public RealNameDialog(Context context, Activity activity, int theme) {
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
        if (v.getId() == ResourceUtil.getIdentifier(activity, "id", "iv_mandatory_real_name_return")) {
            callback.onCancel();
            // With mode 1 outside the pay scene the dialog stays open. Example: scene "login" with
            // mode 1 fires onCancel and the form remains.
            if ("pay".equals(scene) || mode != 1) {
                dismiss();
            }
        } else if (v.getId() == ResourceUtil.getIdentifier(activity, "id", "btn_mandatory_real_name_determine")) {
            if (String.valueOf(idNumberEdit.getText()).length() != 18) {
                Toast.makeText(context, "身份证号码错误，请重新输入", Toast.LENGTH_SHORT).show();
                return;
            }
            SdkManager.getInstance().loadingDialog.show();
            presenter.verifyIdentity(AccountPrefs.getToken(), String.valueOf(idNumberEdit.getText()).trim(), String.valueOf(nameEdit.getText()).trim(), this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtil.getIdentifier(activity, "layout", "mandatory_rea_name_layout"));
        this.setCancelable(false);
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

    public void showWithScene(int mode, String scene, DismissCallback callback) {
        // show runs before the fields are set. On the first show onCreate finds headerText, so
        // setHeader below does not see a null view.
        super.show();
        this.scene = scene;
        this.mode = mode;
        if (callback != null) {
            this.callback = callback;
        }

        // scene must not be null, because a String switch on null throws NullPointerException; a
        // scene not listed keeps the previous header.
        switch (scene) {
            case "login": {
                setHeader(mode, "进入游戏需实名");
                break;
            }
            case "pay": {
                setHeader(mode, "购买需实名");
                break;
            }
            case "antiAddiction": {
                setHeader(mode, "实名");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void dismissLoading() {
        SdkManager.getInstance().loadingDialog.dismiss();
    }

    public final void initViews() {
        ImageView returnImage = findViewById(ResourceUtil.getIdentifier(activity, "id", "iv_mandatory_real_name_return"));
        returnImage.setOnClickListener(this);

        headerText = findViewById(ResourceUtil.getIdentifier(activity, "id", "tv_mandatory_real_name_header"));

        nameEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_mandatory_real_name"));
        idNumberEdit = findViewById(ResourceUtil.getIdentifier(activity, "id", "edit_mandatory_real_name_identification_number"));
        Button determineButton = findViewById(ResourceUtil.getIdentifier(activity, "id", "btn_mandatory_real_name_determine"));
        determineButton.setOnClickListener(this);
    }

    public final void initPresenter() {
        presenter = new AccountApi2(activity);
    }

    /**
     * The scene-specific text is used only in mode 1; any other mode shows the plain header.
     */
    public final void setHeader(int mode, String str) {
        if (mode == 1) {
            headerText.setText(str);
        } else {
            headerText.setText("实名");
        }
    }

    /**
     * callback.onSuccess runs before dismiss, so the caller sees the stored token and user data
     * while this dialog is still showing.
     */
    public final void saveUser(UserDataBean user) {
        AccountPrefs.setToken(user.getAccess_token());
        AccountPrefs.setName(user.getName());

        AppConstants.uid = user.getUid();
        AppConstants.mobile = user.getMobile();
        AppConstants.isIdcard = user.getIs_idcard();
        callback.onSuccess();
        dismiss();
    }

    @Override
    public void onIdentityVerified(UserDataBean user) {
        saveUser(user);
    }

    @Override
    public void onError() {
        SdkManager.getInstance().loadingDialog.dismiss();
    }
}
