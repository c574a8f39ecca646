/*
 * Retrofit callback that sorts each UserDataBean reply into one of three outcomes. A body with
 * code 0 goes to onSuccess. A body with any other code goes to callback.onFailure with the
 * server's code and the bean. No body, or a transport error, goes to onFailure with this request's
 * number and null.
 */
package com.brabevel;

import com.brabevel.sdk.utils.LogUtil;
import com.brabevel.yysdk.bean.UserDataBean;

import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 应答分发：code 为 0 交给 onSuccess，否则交给 callback.onFailure
 */
public class ResponseCallback implements retrofit2.Callback<UserDataBean> {
    private final int code;// 接口编号
    private final Callback callback;
    private final Consumer<UserDataBean> onSuccess;

    public ResponseCallback(int code, Callback callback, Consumer<UserDataBean> onSuccess) {
        this.code = code;
        this.callback = callback;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onResponse(Call<UserDataBean> call, Response<UserDataBean> response) {
        UserDataBean bean = response.body();
        // Example: request 3 answered with HTTP 500 and no body logs "request 3: http 500" and
        // calls onFailure(3, null).
        if (bean == null) {
            LogUtil.e("request %d: http %d", code, response.code());
            callback.onFailure(code, null);
        } else if (bean.getCode() == 0) {
            onSuccess.accept(bean);
        } else {
            LogUtil.e("request %d: code %d %s", code, bean.getCode(), bean.getMessage());
            callback.onFailure(bean.getCode(), bean);
        }
    }

    @Override
    public void onFailure(Call<UserDataBean> call, Throwable t) {
        LogUtil.e("request %d: %s", code, t);
        // Network or parsing failures arrive here and are reported like a missing body, with the
        // request number.
        callback.onFailure(code, null);
    }
}
