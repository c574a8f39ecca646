/*
 * Receives the results of creating an order, requesting its payment and querying it.
 */
package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

/**
 * 支付返回
 *
 */
public interface PayCallback extends Callback {
    void onPaySubmitted(UserDataBean data);
    void onPayConfirmed(UserDataBean data);
    void onOrderQueried(UserDataBean data);
}
