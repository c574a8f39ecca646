/*
 * Sends each SDK request to the game server through apiService and routes the reply to the
 * caller's callback. Most methods follow one pattern. They copy the shared parameter map from
 * XDataBean into a TreeMap, add the call's own fields, and sign that sorted map with SignUtil.
 * They then call apiService with those fields, the unsorted shared map and the signature. Each
 * call is enqueued asynchronously inside a ResponseCallback that carries a number, the callback
 * and a lambda forwarding the returned bean to the matching callback method. The level upload
 * instead builds a JSON body, and the error upload sends its items without shared fields or a
 * signature.
 */
package com.brabevel;

import com.brabevel.yysdk.bean.ErrorDataBean;
import com.brabevel.yysdk.bean.LevelDataBean;
import com.brabevel.yysdk.bean.XDataBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 服务器 API
 *
 */
public class ServerApiImpl extends BaseApi implements GameDataApi ,AccountApi,ServerApi ,PaymentApi ,OrderApi ,LogApi {

    @Override
    public void reportDevice(LogCallback callback) {
        // A fresh TreeMap per call leaves the shared map untouched and keeps the keys sorted, so
        // the signature does not depend on insertion order. Only the shared fields are signed
        // here.
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        String sign = SignUtil.sign(params);
        apiService.logDevice(XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(5001,
                        callback,bean-> callback.onDeviceLogUploaded(bean)));
    }

    @Override
    public void loadGameConfiguration(GameSettingsCallback callback) {
        // As with the device report, only the shared fields are signed; the reply reaches
        // onGameConfigLoaded.
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        String sign = SignUtil.sign(params);
        apiService.gameConfig(XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(0,
                        callback,bean-> callback.onGameConfigLoaded(bean)));
    }

    @Override
    public void registerGuest(RegisterCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        // The local IP is read twice: once for the signed map and once for the request. The value
        // signed is the first read and the value sent is the second.
        params.put("ip",DeviceInfoManager.getInstance().getLocalIp());
        String sign = SignUtil.sign(params);
        apiService.registerGuest(DeviceInfoManager.getInstance().getLocalIp(),XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(1002,
                        callback,bean-> callback.onGuestRegistered(bean)));
    }

    @Override
    public void loginByMobileCode(String mobile, String code, AuthCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        // The signed keys are "mobile" and "code" plus the shared fields. A value passed to
        // apiService but left out of this map would be sent unsigned.
        params.put("mobile",mobile);
        params.put("code",code);
        String sign = SignUtil.sign(params);
        apiService.loginByMobile(mobile,code,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(2002,
                        callback,bean-> callback.onMobileCodeLogin(bean)));
    }

    @Override
    public void registerAccount(String account, String pwd, RegisterCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        // Registration signs "name", "password" and "ip"; the IP is read again for the request, as
        // in registerGuest.
        params.put("name",account);
        params.put("password",pwd);
        params.put("ip",DeviceInfoManager.getInstance().getLocalIp());
        String sign = SignUtil.sign(params);
        apiService.register(account,pwd,DeviceInfoManager.getInstance().getLocalIp(),XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(1001,
                        callback,bean-> callback.onRegistered(bean)));
    }

    @Override
    public void loginByPassword(String account, String pwd, AuthCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        // The same "name" and "password" keys as registration, without the IP.
        params.put("name",account);
        params.put("password",pwd);
        String sign = SignUtil.sign(params);
        apiService.loginByPassword(account,pwd,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(2001,
                        callback,bean-> callback.onPasswordLogin(bean)));
    }

    @Override
    public void bindMobile(String token, String mobile, String code, UserCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        // The token is signed under the key "access_token"; the token-based calls below use that
        // same key.
        params.put("access_token",token);
        params.put("mobile",mobile);
        params.put("code",code);
        String sign = SignUtil.sign(params);
        apiService.bindMobile(token,mobile,code,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(3004,
                        callback,bean -> callback.onMobileBound(bean)));
    }

    @Override
    public void setPassword(String token, String pwd, UserCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        params.put("access_token",token);
        params.put("password",pwd);
        String sign = SignUtil.sign(params);
        apiService.setPassword(token,pwd,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(3001,
                        callback,bean-> callback.onPasswordSet(bean)));
    }

    @Override
    public void loginByAccessToken(String token, AuthCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        // Only the token is added to the shared fields before signing.
        params.put("access_token",token);
        String sign = SignUtil.sign(params);
        apiService.loginByToken(token,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(2005,
                        callback,bean -> callback.onTokenLogin(bean)));
    }

    @Override
    public void sendSmsCode(String mobile, String type, AuthCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        params.put("mobile",mobile);
        params.put("type",type);
        String sign = SignUtil.sign(params);
        // The success lambda is empty, so no AuthCallback method receives the returned bean when
        // the code is sent.
        apiService.sendSms(mobile,type,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(2003,
                        callback,bean->{ }));
    }

    @Override
    public void resetPassword(String mobile, String pwd, String code,
                              AuthCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        // Reset signs the mobile number, the new password and the SMS code, all without a token.
        params.put("mobile",mobile);
        params.put("password",pwd);
        params.put("code",code);
        String sign = SignUtil.sign(params);
        apiService.resetPassword(mobile,pwd,code,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(3002,
                        callback,bean-> callback.onPasswordReset(bean)));
    }

    @Override
    public void loginByOAuth(String code, String state, String oauth,
                             AuthCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        // The OAuth code, state and provider name are all signed alongside the shared fields.
        params.put("code",code);
        params.put("state",state);
        params.put("oauth",oauth);
        String sign = SignUtil.sign(params);
        apiService.loginByOAuth(code,state,oauth,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(2004,
                        callback,bean-> callback.onOAuthLogin(bean)));
    }

    @Override
    public void verifyMobile(String token, String mobile, String code, UserCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        // Verification signs the same three keys as bindMobile but goes to a different endpoint
        // and callback method.
        params.put("access_token",token);
        params.put("mobile",mobile);
        params.put("code",code);
        String sign = SignUtil.sign(params);
        apiService.verifyMobile(token,mobile,code,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(3006,
                        callback,bean -> callback.onMobileVerified(bean)));
    }

    @Override
    public void verifyIdentity(String token, String idCard, String name, UserCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        // The map keys "idcard" and "real_name" differ from the Java parameter names; the
        // signature covers these keys, not the variable names.
        params.put("access_token",token);
        params.put("idcard",idCard);
        params.put("real_name",name);
        String sign = SignUtil.sign(params);
        apiService.realName(token,idCard,name,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(3003,
                        callback,bean -> callback.onIdentityVerified(bean)));
    }

    @Override
    public void checkUser(String token, String type, UserCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        params.put("access_token",token);
        params.put("type",type);
        String sign = SignUtil.sign(params);
        apiService.checkUser(token,type,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(3005,
                        callback,bean -> callback.onUserChecked(bean,type)));
    }

    @Override
    public void changeMobile(String token, String mobile,
                             String code,String uniqueCode,String oldMobile,
                             UserCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        // Five fields are signed here, including the old mobile number and the unique code, under
        // snake_case keys.
        params.put("access_token",token);
        params.put("mobile",mobile);
        params.put("code",code);
        params.put("unique_code",uniqueCode);
        params.put("old_mobile",oldMobile);
        String sign = SignUtil.sign(params);
        apiService.changeMobile(token,mobile,code,uniqueCode,oldMobile,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(3006,
                        callback,bean -> callback.onMobileChanged(bean)));
    }

    @Override
    public void submitPayment(String token, String cpOrderId, String amount,
                              String goodsId, String goodsName, String roleId,
                              String roleName, String serverId, String serverName,
                              int level, String extendParams, PayCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        params.put("access_token",token);
        params.put("cp_order_id",cpOrderId);
        params.put("amount",amount);
        params.put("goods_id",goodsId);
        params.put("goods_name",goodsName);
        params.put("role_id",roleId);
        params.put("role_name",roleName);
        params.put("server_id",serverId);
        params.put("server_name",serverName);
        // The level is the only int field; it is stored boxed as an Integer in the Object-valued
        // map before signing.
        params.put("level",level);
        params.put("extend_params",extendParams);
        String sign = SignUtil.sign(params);

        apiService.createOrder(token,cpOrderId,amount,goodsId,goodsName,roleId,roleName,serverId,serverName,
                        level,extendParams,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(4002,
                        callback,bean -> callback.onPaySubmitted(bean)));
    }

    @Override
    public void payOrder(String token, String orderId, String payType,
                         PayCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        // The order id and pay type are signed together with the token.
        params.put("access_token",token);
        params.put("order_id",orderId);
        params.put("pay_type",payType);
        String sign = SignUtil.sign(params);
        apiService.payUrl(token,orderId,payType,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(4002,
                        callback,bean-> callback.onPayConfirmed(bean)));
    }

    @Override
    public void queryOrder(String token, String orderId, PayCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        // A query signs only the token and the order id.
        params.put("access_token",token);
        params.put("order_id",orderId);
        String sign = SignUtil.sign(params);
        apiService.queryOrder(token,orderId,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(4001,
                        callback,bean -> callback.onOrderQueried(bean)));
    }

    @Override
    public void uploadLevelData(ArrayList<LevelDataBean> items, int type,LogCallback callback) {
        // Groups the items by token while keeping their arrival order. For example, tokens A, B, A
        // give the groups A=[1st,3rd] and B=[2nd]. An empty list produces no groups, no requests
        // and no callback.
        HashMap<String,ArrayList<LevelDataBean>> grouped = new HashMap<>();
        for(LevelDataBean item : items){
            if(grouped.containsKey(item.getToken())){
                grouped.get(item.getToken()).add(item);
            }else{
                ArrayList<LevelDataBean> newItems = new ArrayList<>();
                newItems.add(item);
                grouped.put(item.getToken(),newItems);
            }
        }

        // One request is sent per distinct token, so the example above makes two calls and
        // onLevelLogUploaded may run twice.
        for(String token : grouped.keySet()){
            // Each group is sorted by LevelDataBean's natural ordering before it is serialized, so
            // the sent order does not depend on arrival order.
            Collections.sort(grouped.get(token));
            SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
            params.put("access_token",token);
            params.put("type",type);
            // The group is serialized once, and the same JSON string is both signed as "data" and
            // passed to buildRequestBody, so the signed and sent data match.
            String data = JsonUtil.toJson(grouped.get(token));
            params.put("data",data);
            params.put("wifi_name","\"wifi_name\"");
            String sign = SignUtil.sign(params);
            // The signature is added only after signing, so it is not part of its own input, and
            // it then travels inside the JSON body rather than as a separate argument.
            params.put("sign",sign);
            String json = buildRequestBody(params,data);
            apiService.logLevel(RequestBody.create(MediaType.parse("application/json"),json))
                    .enqueue(new ResponseCallback(5001,
                            callback,bean -> callback.onLevelLogUploaded(bean)));
        }
    }

    @Override
    public void uploadErrorLogs(ArrayList<ErrorDataBean> items, LogCallback callback) {
        // The body is only the JSON array of the given items, with no shared parameters or
        // signature added.
        String json = JsonUtil.toJson(items);
        apiService.logError(RequestBody.create(MediaType.parse("application/json"),json))
                .enqueue(new ResponseCallback(5001,
                        callback,bean-> callback.onErrorLogUploaded(bean)));
    }

    @Override
    public void reportOnline(String token, LogCallback callback) {
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        // The online heartbeat signs only the token.
        params.put("access_token",token);
        String sign = SignUtil.sign(params);
        apiService.logOnline(token,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(5001,
                        callback,bean -> callback.onOnlineLogUploaded(bean)));
    }

    @Override
    public void checkOnline(String token, GameSettingsCallback callback) {
        // The online check signs only the token, like reportOnline, but its reply goes to
        // GameSettingsCallback.
        SortedMap<String,Object> params = new TreeMap<>(XDataBean.getInstance().getHashMap());
        params.put("access_token",token);
        String sign = SignUtil.sign(params);
        apiService.checkOnline(token,XDataBean.getInstance().getHashMap(),sign)
                .enqueue(new ResponseCallback(5002,
                        callback,bean -> callback.onOnlineChecked(bean)));
    }
}
