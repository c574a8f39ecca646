/*
 * createOrder takes the game's order, goods and role fields. requestPayUrl and queryOrder then
 * work on the platform order id with the user's token.
 */
package com.brabevel;

/**
 * 支付接口
 */
public interface PayPresenter {
    void createOrder(String token, String cpOrderId, String amount, String goodsId, String goodsName, String roleId,
                     String roleName, String serverId, String serverName, int level, String extendParams,
                     LoginFlowListener listener);

    void requestPayUrl(String token, String orderId, String payType, LoginFlowListener listener);

    void queryOrder(String token, String orderId, LoginResultListener listener);
}
