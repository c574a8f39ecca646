/*
 * Builds a Retrofit client for the platform server with Gson conversion and declares its
 * endpoints. Most endpoints post form fields together with an xData map and a separate sign field;
 * the level and error logs post a raw request body instead, such as the JSON that buildRequestBody
 * produces. Every endpoint's answer is parsed into a UserDataBean.
 */
package com.brabevel;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.brabevel.yysdk.bean.UserDataBean;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 平台服务器请求基类，地址取 AppConstants.baseUrl，应答回到主线程
 */
public class BaseApi {
    /**
     * Created once in the constructor, so all requests from one instance share the base URL read
     * at that moment.
     */
    public final ApiService apiService;

    public BaseApi() {
        // Retrofit runs its callbacks through this executor, so every onResponse and onFailure is
        // posted to the main looper; a test must run that looper before answers arrive.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // AppConstants.baseUrl is read only here, so changing it later does not affect instances
        // already built; Retrofit rejects a base URL whose path does not end in a slash.
        apiService = new Retrofit.Builder()
                .baseUrl(AppConstants.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build()
                .create(ApiService.class);
    }

    /**
     * 签名后的参数转为 JSON 请求体
     */
    public String buildRequestBody(SortedMap<String, Object> params, String data) {
        // Copying into a new TreeMap leaves the caller's map unchanged and keeps its ordering; a
        // "data" entry already in params is replaced, e.g. {b=2, a=1} with data "x" becomes
        // {"a":1,"b":2,"data":"x"}.
        SortedMap<String, Object> body = new TreeMap<>(params);
        body.put("data", data);
        // A default Gson leaves out null values, so a null data drops the "data" key from the
        // JSON.
        return new Gson().toJson(body);
    }

    public interface ApiService {
        @FormUrlEncoded
        @POST("sdk/log/device")
        Call<UserDataBean> logDevice(@FieldMap Map<String, Object> xData, @Field("sign") String sign);

        @FormUrlEncoded
        @POST("sdk/game/config")
        Call<UserDataBean> gameConfig(@FieldMap Map<String, Object> xData, @Field("sign") String sign);

        /**
         * The guest call sends only the ip field besides the shared map and sign.
         */
        @FormUrlEncoded
        @POST("sdk/user/guest")
        Call<UserDataBean> registerGuest(@Field("ip") String ip, @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        @FormUrlEncoded
        @POST("sdk/login/mobile")
        Call<UserDataBean> loginByMobile(@Field("mobile") String mobile, @Field("code") String code,
                                  @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        /**
         * The account goes out as the name field, as in loginByPassword.
         */
        @FormUrlEncoded
        @POST("sdk/user/register")
        Call<UserDataBean> register(@Field("name") String name, @Field("password") String password, @Field("ip") String ip,
                                  @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        @FormUrlEncoded
        @POST("sdk/login/password")
        Call<UserDataBean> loginByPassword(@Field("name") String name, @Field("password") String password,
                                   @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        /**
         * Endpoints with an access_token field act for a logged-in user and need the token the
         * login answers supplied.
         */
        @FormUrlEncoded
        @POST("sdk/user/bind_mobile")
        Call<UserDataBean> bindMobile(@Field("access_token") String token, @Field("mobile") String mobile, @Field("code") String code,
                                   @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        @FormUrlEncoded
        @POST("sdk/user/set_password")
        Call<UserDataBean> setPassword(@Field("access_token") String token, @Field("password") String password,
                                @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        @FormUrlEncoded
        @POST("sdk/login/token")
        Call<UserDataBean> loginByToken(@Field("access_token") String token, @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        @FormUrlEncoded
        @POST("sdk/sms/send")
        Call<UserDataBean> sendSms(@Field("mobile") String mobile, @Field("type") String type,
                                 @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        @FormUrlEncoded
        @POST("sdk/user/reset_password")
        Call<UserDataBean> resetPassword(@Field("mobile") String mobile, @Field("password") String password, @Field("code") String code,
                                        @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        @FormUrlEncoded
        @POST("sdk/login/oauth")
        Call<UserDataBean> loginByOAuth(@Field("code") String code, @Field("state") String state, @Field("oauth") String oauth,
                                 @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        @FormUrlEncoded
        @POST("sdk/user/verify_mobile")
        Call<UserDataBean> verifyMobile(@Field("access_token") String token, @Field("mobile") String mobile, @Field("code") String code,
                                 @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        /**
         * The ID card number and real name are sent as idcard and real_name.
         */
        @FormUrlEncoded
        @POST("sdk/user/real_name")
        Call<UserDataBean> realName(@Field("access_token") String token, @Field("idcard") String idCard, @Field("real_name") String name,
                                @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        /**
         * type is sent unchanged; AccountApi2 maps the value "pay" to the pay stage when the
         * answer comes back.
         */
        @FormUrlEncoded
        @POST("sdk/user/check")
        Call<UserDataBean> checkUser(@Field("access_token") String token, @Field("type") String type,
                                @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        @FormUrlEncoded
        @POST("sdk/user/change_mobile")
        Call<UserDataBean> changeMobile(@Field("access_token") String token, @Field("mobile") String mobile, @Field("code") String code,
                                   @Field("unique_code") String uniqueCode, @Field("old_mobile") String oldMobile,
                                   @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        /**
         * Order creation sends each pay parameter as its own field; level is an int, which
         * Retrofit sends as its decimal text.
         */
        @FormUrlEncoded
        @POST("sdk/pay/order")
        Call<UserDataBean> createOrder(@Field("access_token") String token, @Field("cp_order_id") String cpOrderId,
                                   @Field("amount") String amount, @Field("goods_id") String goodsId,
                                   @Field("goods_name") String goodsName, @Field("role_id") String roleId,
                                   @Field("role_name") String roleName, @Field("server_id") String serverId,
                                   @Field("server_name") String serverName, @Field("level") int level,
                                   @Field("extend_params") String extendParams,
                                   @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        @FormUrlEncoded
        @POST("sdk/pay/url")
        Call<UserDataBean> payUrl(@Field("access_token") String token, @Field("order_id") String orderId, @Field("pay_type") String payType,
                                @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        @FormUrlEncoded
        @POST("sdk/pay/query")
        Call<UserDataBean> queryOrder(@Field("access_token") String token, @Field("order_id") String orderId,
                                 @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        /**
         * Not form-encoded: the RequestBody is sent as given, with its own media type.
         */
        @POST("sdk/log/level")
        Call<UserDataBean> logLevel(@Body RequestBody body);

        @POST("sdk/log/error")
        Call<UserDataBean> logError(@Body RequestBody body);

        @FormUrlEncoded
        @POST("sdk/log/online")
        Call<UserDataBean> logOnline(@Field("access_token") String token, @FieldMap Map<String, Object> xData, @Field("sign") String sign);

        /**
         * Same fields as logOnline, on a different path.
         */
        @FormUrlEncoded
        @POST("sdk/user/online")
        Call<UserDataBean> checkOnline(@Field("access_token") String token, @FieldMap Map<String, Object> xData, @Field("sign") String sign);
    }
}
