/*
 * Turns dialog requests into calls on a ServerApiImpl and adapts the server callbacks to the
 * listener interfaces the dialogs implement. The factory methods loginAnswer, registerAnswer,
 * userAnswer and payAnswer build callbacks that first call finish, which closes the loading state
 * and on failure raises the error hooks and a toast, and then pass the result to the listener. Log
 * requests use logAnswer, which reacts only to failures, by showing an EnforcementDialog. The
 * activity field is the context for toasts, dialogs and log files, and bind replaces it with the
 * SDK's current activity.
 */
package com.brabevel;

import android.app.Activity;
import android.widget.Toast;

import com.brabevel.yysdk.bean.ErrorDataBean;
import com.brabevel.yysdk.bean.LevelDataBean;
import com.brabevel.yysdk.bean.UserDataBean;

import java.util.ArrayList;

/**
 * 各对话框的请求入口：调用 ServerApiImpl，把应答交给传入的监听，请求结束时隐藏加载框
 */
public class AccountApi2 implements LoginPresenter, RegisterApi, AccountService, SmsPresenter, VerifyPresenter,
        PayPresenter, RequestPresenter, SessionPresenter, HeartbeatPresenter {
    /**
     * File names handed to LogFileWriter: heartbeat uploads the level items read from the first,
     * reportStartup uploads the error items read from the second.
     */
    public static final String LEVEL_LOG = "ACME_Level_LOG.log";
    public static final String EVENT_LOG = "BRABEVEL_EVENT_LOG.log";

    /**
     * Not final, because bind swaps it for the SDK's current activity; toasts and enforcement
     * dialogs then appear on that activity.
     */
    public Activity activity;
    /**
     * One instance per object, shared by every request this class sends.
     */
    public final ServerApiImpl api = new ServerApiImpl();

    public AccountApi2(Activity activity) {
        this.activity = activity;
    }

    /**
     * 请求结束，失败时提示服务器的错误信息
     */
    public final void finish(BaseListener listener, UserDataBean error, boolean failed) {
        // The three close hooks run on success and on failure alike, so the loading indicator goes
        // away whichever way a request ends; only a failure adds onError, onRequestFailed and the
        // toast.
        listener.onRequestFinished();
        listener.hideLoading();
        listener.dismissLoading();
        if (failed) {
            listener.onError();
            listener.onRequestFailed();
            // The toast is skipped when there is no body or no message, e.g. a request that never
            // reached the server arrives here with data null.
            if (error != null && error.getMessage() != null) {
                Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 登录类应答：先 onUserInfo / onPasswordReset，再 onLoginSuccess
     */
    public final AuthCallback loginAnswer(LoginStateListener listener, boolean withUserInfo) {
        // The four login paths share loggedIn; withUserInfo is true only for token login, so only
        // that path calls onUserInfo before onLoginSuccess.
        return new AuthCallback() {
            @Override
            public void onPasswordLogin(UserDataBean data) {
                loggedIn(data);
            }

            @Override
            public void onTokenLogin(UserDataBean data) {
                loggedIn(data);
            }

            @Override
            public void onOAuthLogin(UserDataBean data) {
                loggedIn(data);
            }

            @Override
            public void onMobileCodeLogin(UserDataBean data) {
                loggedIn(data);
            }

            @Override
            public void onPasswordReset(UserDataBean data) {
                // A password reset counts as a login: the listener gets onPasswordReset and then
                // onLoginSuccess with the same data.
                finish(listener, data, false);
                listener.onPasswordReset(data);
                listener.onLoginSuccess(data);
            }

            private void loggedIn(UserDataBean data) {
                finish(listener, data, false);
                if (withUserInfo) {
                    listener.onUserInfo(data);
                }
                listener.onLoginSuccess(data);
            }

            @Override
            public void onFailure(int code, UserDataBean data) {
                // finish runs before onLoginError, so the loading state is already closed when the
                // listener reacts to the code.
                finish(listener, data, true);
                listener.onLoginError(code);
            }
        };
    }

    @Override
    public void loginWithPassword(String account, String pwd, LoginStateListener listener) {
        api.loginByPassword(account, pwd, loginAnswer(listener, false));
    }

    @Override
    public void loginWithSmsCode(String mobile, String code, LoginStateListener listener) {
        api.loginByMobileCode(mobile, code, loginAnswer(listener, false));
    }

    @Override
    public void loginWithToken(String token, LoginStateListener listener) {
        api.loginByAccessToken(token, loginAnswer(listener, true));
    }

    @Override
    public void loginByToken(String token, LoginStateListener listener) {
        // Alias of loginWithToken, so both entry points get the onUserInfo step.
        loginWithToken(token, listener);
    }

    @Override
    public void loginThirdParty(String code, String state, String type, LoginStateListener listener) {
        api.loginByOAuth(code, state, type, loginAnswer(listener, false));
    }

    @Override
    public void sendSmsCode(String mobile, String type, LoginStateListener listener) {
        // Sending an SMS code reuses the login adapter, so a failure reaches the listener as
        // onLoginError with the server's code.
        api.sendSmsCode(mobile, type, loginAnswer(listener, false));
    }

    @Override
    public void resetPassword(String mobile, String pwd, String code, LoginStateListener listener) {
        api.resetPassword(mobile, pwd, code, loginAnswer(listener, false));
    }

    /**
     * 注册应答：游客账号先 onGuestCreated（保存账号），再 onRegistered（登录）
     */
    public final RegisterCallback registerAnswer(LoginAuthListener listener) {
        return new RegisterCallback() {
            @Override
            public void onRegistered(UserDataBean data) {
                finish(listener, data, false);
                listener.onRegistered(data);
            }

            @Override
            public void onGuestRegistered(UserDataBean data) {
                finish(listener, data, false);
                listener.onGuestCreated(data);
                listener.onRegistered(data);
            }

            @Override
            public void onFailure(int code, UserDataBean data) {
                // A failed registration only runs finish; no listener method receives the error
                // code.
                finish(listener, data, true);
            }
        };
    }

    @Override
    public void register(String account, String pwd, LoginAuthListener listener) {
        api.registerAccount(account, pwd, registerAnswer(listener));
    }

    @Override
    public void registerGuest(LoginAuthListener listener) {
        api.registerGuest(registerAnswer(listener));
    }

    /**
     * 用户信息应答
     */
    public final UserCallback userAnswer(UserEventListener listener) {
        return new UserCallback() {
            @Override
            public void onUserChecked(UserDataBean data, String type) {
                finish(listener, data, false);
                // The check type becomes the stage number onRealNameChecked expects: "pay" gives
                // 2, any other value, null included, gives 1; data must not be null here, since
                // getVerify is called on it.
                listener.onRealNameChecked("pay".equals(type) ? 2 : 1, data.getVerify());
            }

            @Override
            public void onPasswordSet(UserDataBean data) {
                finish(listener, data, false);
                listener.onPasswordChanged(data);
            }

            @Override
            public void onIdentityVerified(UserDataBean data) {
                finish(listener, data, false);
                listener.onIdentityVerified(data);
            }

            @Override
            public void onMobileChanged(UserDataBean data) {
                finish(listener, data, false);
                listener.onPhoneChanged(data);
            }

            @Override
            public void onMobileBound(UserDataBean data) {
                finish(listener, data, false);
                listener.onPhoneBound(data);
            }

            @Override
            public void onMobileVerified(UserDataBean data) {
                finish(listener, data, false);
                listener.onOldPhoneVerified(data);
            }

            @Override
            public void onFailure(int code, UserDataBean data) {
                finish(listener, data, true);
            }
        };
    }

    @Override
    public void verifyIdentity(String token, String idCard, String name, UserEventListener listener) {
        api.verifyIdentity(token, idCard, name, userAnswer(listener));
    }

    @Override
    public void bindPhone(String token, String mobile, String code, UserEventListener listener) {
        api.bindMobile(token, mobile, code, userAnswer(listener));
    }

    @Override
    public void changePassword(String token, String pwd, UserEventListener listener) {
        api.setPassword(token, pwd, userAnswer(listener));
    }

    @Override
    public void verifyPhone(String token, String mobile, String code, UserEventListener listener) {
        api.verifyMobile(token, mobile, code, userAnswer(listener));
    }

    @Override
    public void changePhone(String token, String mobile, String code, String uniqueCode, String oldMobile, UserEventListener listener) {
        api.changeMobile(token, mobile, code, uniqueCode, oldMobile, userAnswer(listener));
    }

    @Override
    public void requestCheck(String token, String type, UserEventListener listener) {
        api.checkUser(token, type, userAnswer(listener));
    }

    /**
     * 下单、支付地址应答
     */
    public final PayCallback payAnswer(LoginFlowListener listener) {
        // onOrderQueried only closes the loading state in this adapter; the paid or unpaid
        // decision is made in the callback queryOrder builds itself.
        return new PayCallback() {
            @Override
            public void onPaySubmitted(UserDataBean data) {
                finish(listener, data, false);
                listener.onOrderCreated(data);
            }

            @Override
            public void onPayConfirmed(UserDataBean data) {
                finish(listener, data, false);
                listener.onPayUrlReceived(data);
            }

            @Override
            public void onOrderQueried(UserDataBean data) {
                finish(listener, data, false);
            }

            @Override
            public void onFailure(int code, UserDataBean data) {
                finish(listener, data, true);
            }
        };
    }

    @Override
    public void createOrder(String token, String cpOrderId, String amount, String goodsId, String goodsName, String roleId,
                            String roleName, String serverId, String serverName, int level, String extendParams,
                            LoginFlowListener listener) {
        api.submitPayment(token, cpOrderId, amount, goodsId, goodsName, roleId, roleName, serverId, serverName,
                level, extendParams, payAnswer(listener));
    }

    @Override
    public void requestPayUrl(String token, String orderId, String payType, LoginFlowListener listener) {
        api.payOrder(token, orderId, payType, payAnswer(listener));
    }

    /**
     * 订单查询：已支付 onOrderPaid，未支付或查询失败 onOrderUnpaid
     */
    @Override
    public void queryOrder(String token, String orderId, LoginResultListener listener) {
        // A separate callback instead of payAnswer, because this listener is a LoginResultListener
        // and the answer must be split by order status.
        api.queryOrder(token, orderId, new PayCallback() {
            @Override
            public void onPaySubmitted(UserDataBean data) {
            }

            @Override
            public void onPayConfirmed(UserDataBean data) {
            }

            @Override
            public void onOrderQueried(UserDataBean data) {
                finish(listener, data, false);
                // Only status 1 counts as paid; e.g. status 0, or any other value, goes to
                // onOrderUnpaid.
                if (data.getStatus() == 1) {
                    listener.onOrderPaid(data);
                } else {
                    listener.onOrderUnpaid(data);
                }
            }

            @Override
            public void onFailure(int code, UserDataBean data) {
                finish(listener, data, true);
                // A failed query is also reported as unpaid after finish, so the listener gets an
                // answer for the order even when data is null.
                listener.onOrderUnpaid(data);
            }
        });
    }

    @Override
    public void bind(BaseSdk sdk) {
        // Replaces the activity given to the constructor with the one the SDK holds at this
        // moment.
        this.activity = sdk.currentActivity;
    }

    @Override
    public void checkOnline(String token, UserEventListener listener) {
        // Only onOnlineChecked is forwarded; a game-config answer on this callback is ignored and
        // does not run finish.
        api.checkOnline(token, new GameSettingsCallback() {
            @Override
            public void onOnlineChecked(UserDataBean data) {
                finish(listener, data, false);
                listener.onOnlineChecked(data);
            }

            @Override
            public void onGameConfigLoaded(UserDataBean data) {
            }

            @Override
            public void onFailure(int code, UserDataBean data) {
                finish(listener, data, true);
            }
        });
    }

    /**
     * 日志应答：服务器返回强制消息（防沉迷等）时弹出强制对话框
     */
    public final LogCallback logAnswer() {
        return new LogCallback() {
            @Override
            public void onFailure(int code, UserDataBean data) {
                // Log failures without a body, e.g. a request that never arrived, show nothing;
                // with a body the server's data goes to an EnforcementDialog in the common_dialog
                // style.
                if (data != null) {
                    new EnforcementDialog(activity, ResourceUtil.getIdentifier(activity, "style", "common_dialog"), data).show();
                }
            }
        };
    }

    /**
     * 启动上报：设备信息，以及上次保存的崩溃日志
     */
    @Override
    public void reportStartup() {
        // The device report goes out on every call, while error logs are uploaded only when the
        // list read from EVENT_LOG has items, so an empty list causes no upload.
        api.reportDevice(logAnswer());
        ArrayList<ErrorDataBean> errors = LogFileWriter.take(activity, EVENT_LOG).getItems();
        if (!errors.isEmpty()) {
            api.uploadErrorLogs(errors, logAnswer());
        }
    }

    @Override
    public void reportOnline(String token) {
        api.reportOnline(token, logAnswer());
    }

    /**
     * 心跳：上传保存的等级日志，发送后删除
     */
    @Override
    public void heartbeat(int type) {
        // Unlike reportStartup, the level list is uploaded even when empty, with the heartbeat
        // type passed through unchanged.
        ArrayList<LevelDataBean> items = LogFileWriter.take(activity, LEVEL_LOG).getItems();
        api.uploadLevelData(items, type, logAnswer());
    }
}
