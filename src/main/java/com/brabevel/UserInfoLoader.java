/*
 * Builds a snapshot of the current user from AppConstants.uid and the name and token in
 * AccountPrefs. It passes the snapshot to the callback before loadUserInfo returns.
 */
package com.brabevel;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * 读取SDK保存的用户信息
 */
public class UserInfoLoader {
    public final UserInfoCallback callback;

    public UserInfoLoader(UserInfoCallback callback) {
        this.callback = callback;
    }

    // 同步回调
    public void loadUserInfo(Activity activity) {
        UserInfoResult result = new UserInfoResult();
        result.userId = AppConstants.uid;
        result.userName = AccountPrefs.getName();
        result.userToken = AccountPrefs.getToken();
        callback.onUserInfo(result);
    }

    public interface UserInfoCallback {
        void onUserInfo(@NonNull UserInfoResult r);
    }
}
