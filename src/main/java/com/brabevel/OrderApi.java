/*
 * Queries an order by id with the user's token.
 */
package com.brabevel;

/**
 * 订单查询接口
 */
public interface OrderApi {
    void queryOrder(String token, String orderId, PayCallback callback);
}
