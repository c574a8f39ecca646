package com.brabevel;

/**
 * 下单、支付接口
 */
public interface PaymentApi {
    void submitPayment(String token, String orderId, String amount, String productId, String productName,
                       String roleId, String roleName, String zoneId, String zoneName, int level,
                       String exchange, PayCallback callback);

    void payOrder(String token, String orderId, String channel, PayCallback callback);
}
