/*
 * Stand-in: the iapppay billing SDK's charge entry. Nothing is paid here: every charge answers
 * unpaid (PAY_UNPAID) to its callback at once.
 */
package com.iapppay.sdk.main;

import android.app.Activity;

import com.iapppay.interfaces.authentactor.AccountBean;

public class IAppPay {

	public static final int PAY_SUCCESS = 0;
	public static final int PAY_UNPAID = 1;

	public interface PayResultCallback {
		void onPayResult(int resultCode, String resultInfo);
	}

	public static void startCharge(Activity activity, AccountBean account, PayResultCallback callback) {
		callback.onPayResult(PAY_UNPAID, "未支付");
	}
}
