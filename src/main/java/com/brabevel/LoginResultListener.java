/*
 * Paid and unpaid order callbacks, both of which implementers must provide.
 */
package com.brabevel;

import com.brabevel.yysdk.bean.UserDataBean;

public interface LoginResultListener extends BaseListener {
    void onOrderPaid(UserDataBean order);

    void onOrderUnpaid(UserDataBean order);
}
