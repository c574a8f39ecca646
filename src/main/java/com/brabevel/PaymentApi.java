/*
 * Payment contract. submitPayment creates an order from the game's order id, amount, goods and
 * role details under a session token. payOrder pays an existing order id by a chosen pay type, and
 * both answer through PayCallback.
 */
package com.brabevel;

/**
 * 下单、支付接口
 */
public interface PaymentApi {
    void submitPayment(String token, String cpOrderId, String amount, String goodsId, String goodsName,
                       String roleId, String roleName, String serverId, String serverName, int level,
                       String extendParams, PayCallback callback);

    void payOrder(String token, String orderId, String payType, PayCallback callback);
}
