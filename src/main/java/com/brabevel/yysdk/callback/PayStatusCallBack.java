/*
 * Reports payment success or failure; closePay is an optional no-op by default.
 */
package com.brabevel.yysdk.callback;

public interface PayStatusCallBack {
    void paySuccessful();

    void payFailed();

    default void closePay(){

    }
}
