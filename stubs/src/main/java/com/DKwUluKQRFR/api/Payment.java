/*
 * Stand-in: the carrier billing library (China Mobile AndGame billing). No money moves: every buy
 * answers UNPAID (onBuyProductFailed) unless a test's own call to setPaidForTest(true) made it
 * answer paid. It records the last pay code and order id it was asked to buy with.
 */
package com.DKwUluKQRFR.api;

import android.app.Activity;
import android.util.Log;

public class Payment {
    private static boolean paidForTest;
    public static String lastPayCode;
    public static String lastOrderId;

    public static void init(Activity activity) {
        Log.i("Payment", "init " + activity);
    }

    public static void buy(String payCode, String count, String orderId, PaymentCallback callback) {
        lastPayCode = payCode;
        lastOrderId = orderId;
        Log.i("Payment", "buy payCode=" + payCode + " count=" + count + " orderId=" + orderId);
        if (paidForTest) {
            callback.onBuyProductOK(orderId);
        } else {
            callback.onBuyProductFailed(orderId, 1, "未支付");
        }
    }

    /** Only tests call this. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
