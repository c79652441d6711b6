/*
 * Routes the register screen's back and success events to the login activity.
 */
package com.selrovan.usersdk;

class RegistFragmentCallback implements RegistFragmentListener {

	private final YYHLoginActivity activity;

	RegistFragmentCallback(YYHLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackClicked() {
		activity.showLoginFragment();
	}

	/** 注册成功后票据已保存，用它登录 */
	@Override
	public void onRegistSuccess() {
		activity.startLogin();
	}
}
