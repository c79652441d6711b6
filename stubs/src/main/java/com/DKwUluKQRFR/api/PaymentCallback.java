/*
 * Stand-in: the callback of the carrier billing library (see Payment).
 */
package com.DKwUluKQRFR.api;

public interface PaymentCallback {
    void onBuyProductOK(String orderId);

    void onBuyProductFailed(String orderId, int errCode, String msg);

    void onProductOrderFail(String orderId, int errCode, String msg);

    void onProductOrderOK(String orderId);
}
