/*
 * Shows a toast after an IAppPay payment, "充值成功" on success or the returned info text otherwise,
 * and tells the account center through finishPaying whether it succeeded.
 */
package com.selrovan.usersdk;

import android.app.Activity;

import com.iapppay.sdk.main.IAppPay;

/**
 * 充值结果：提示结果并允许再次发起充值
 */
class ChargeListener implements IAppPay.PayResultCallback {

	private final YYHAccountCenterActivity center;
	private final Activity activity;

	ChargeListener(YYHAccountCenterActivity center, Activity activity) {
		this.center = center;
		this.activity = activity;
	}

	@Override
	public void onPayResult(int resultCode, String resultInfo) {
		GlobalUtils.showToast(activity, resultCode == IAppPay.PAY_SUCCESS ? "充值成功" : resultInfo);
		center.finishPaying(resultCode == IAppPay.PAY_SUCCESS);
	}
}
