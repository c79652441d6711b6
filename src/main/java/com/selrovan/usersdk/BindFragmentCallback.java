/*
 * Sends the bind screen's back click to YYHLoginActivity, which shows the login fragment again.
 */
package com.selrovan.usersdk;

class BindFragmentCallback implements BindAccountFragment.OnBindFragmentListener {

	private final YYHLoginActivity activity;

	BindFragmentCallback(YYHLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBindBackClicked() {
		activity.showLoginFragment();
	}
}
