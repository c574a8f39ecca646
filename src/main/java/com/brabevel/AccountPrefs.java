/*
 * Keeps account data in one private SharedPreferences file: a name, a random account, a token, a
 * persisted device id and a list of up to five recently saved accounts. init must run before any
 * other method, because prefs and the single shared editor are only assigned there. The account
 * list is stored as Base64 text made by SerializationUtil, and every update reads it, changes it
 * and writes the whole list back.
 */
package com.brabevel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.brabevel.yysdk.bean.AccountDataBean;

import java.util.LinkedHashMap;

public class AccountPrefs {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public static void init(Context context) {
        prefs = context.getSharedPreferences("BrabeVelData", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static String getName() {
        return prefs.getString("name", "");
    }

    public static void setName(String name) {
        editor.putString("name", name);
        editor.apply();
    }

    public static void setRandomAccount(String randomAccount) {
        editor.putString("randomAccount", randomAccount);
        editor.apply();
    }

    public static void setToken(String token) {
        editor.putString("token", token);
        editor.apply();
    }

    public static void setDeviceId(String deviceId) {
        editor.putString("deviceId", deviceId);
        editor.apply();
    }

    public static String getDeviceId() {
        return prefs.getString("deviceId", "");
    }

    public static LinkedHashMap<String, AccountDataBean> getOptionalAccounts() {
        // Yields an empty map when nothing is stored or the stored text cannot be deserialized,
        // since deserialize returns null in both cases.
        String accountListStr = prefs.getString("optionalAccount", "");
        Object optionalAccountList = SerializationUtil.deserialize(accountListStr);
        if (optionalAccountList == null) {
            return new LinkedHashMap<>();
        }
        return (LinkedHashMap<String, AccountDataBean>) optionalAccountList;
    }

    public static String getRandomAccount() {
        return prefs.getString("randomAccount", "");
    }

    public static String getToken() {
        return prefs.getString("token", "");
    }

    public static void saveOptionalAccount(AccountDataBean dataBean) {
        if (dataBean == null || dataBean.getAccount() == null || dataBean.getAccount().length() <= 0) {
            return;
        }
        LinkedHashMap<String, AccountDataBean> optionalAccountList = getOptionalAccounts();
        // Removing before putting moves an existing account to the end of the insertion order; a
        // plain put would keep its old position.
        optionalAccountList.remove(dataBean.getAccount());
        optionalAccountList.put(dataBean.getAccount(), dataBean);
        int maxSize = 5;
        // With five accounts stored, saving a sixth evicts the first key in iteration order, which
        // is the least recently saved one, so five remain.
        if (optionalAccountList.size() > maxSize) {
            optionalAccountList.remove(optionalAccountList.entrySet().iterator().next().getKey());
        }
        editor.putString("optionalAccount", SerializationUtil.serialize(optionalAccountList));
        editor.apply();
    }

    public static void removeOptionalAccount(final String account) {
        LinkedHashMap<String, AccountDataBean> optionalAccountList = getOptionalAccounts();
        optionalAccountList.remove(account);
        editor.putString("optionalAccount", SerializationUtil.serialize(optionalAccountList));
        editor.apply();
    }
}
