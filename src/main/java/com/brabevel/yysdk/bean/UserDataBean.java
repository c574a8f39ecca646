/*
 * Gathers in one object the fields a server reply may carry: the code and message, account and
 * token fields, real-name check flags, order and payment details, and lists of payment options and
 * float-window items. Unset strings and lists stay null and unset ints stay 0. Most fields have
 * only getters; setters exist only for the order id, goods id and name, amount and pay channel.
 */
package com.brabevel.yysdk.bean;

import java.util.ArrayList;

/**
 * 服务器应答（code、message 与各接口返回的数据）
 */
public class UserDataBean {
    private int code;
    private String message;
    private String uid;
    private String name;
    private String password;
    private String mobile;
    private int is_idcard;
    private String access_token;
    private String oauth_token;
    private String unique_code;
    private int verify;// 实名检测：0无需实名，1强制实名，2可跳过
    private String order_id;
    private String goods_id;
    private String goods_name;
    private String amount;
    private String pay_amount;
    /**
     * Has a setter but no getter in this class.
     */
    private String payChannel;
    private int status;// 订单状态：1已支付
    private ArrayList<IconDataBean> pay_type;
    private String url;
    private int wx_login_type;
    private String wx_app_id;
    private ArrayList<FloatWindowDataBean> float_items;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIs_idcard() {
        return is_idcard;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public String getUnique_code() {
        return unique_code;
    }

    public int getVerify() {
        return verify;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns the list held by this bean, not a copy, so changes made by the caller show here; it
     * is null when never filled.
     */
    public ArrayList<IconDataBean> getPay_type() {
        return pay_type;
    }

    public String getUrl() {
        return url;
    }

    public int getWx_login_type() {
        return wx_login_type;
    }

    public String getWx_app_id() {
        return wx_app_id;
    }

    /**
     * Like getPay_type, this gives the held list itself, or null.
     */
    public ArrayList<FloatWindowDataBean> getFloat_items() {
        return float_items;
    }
}
