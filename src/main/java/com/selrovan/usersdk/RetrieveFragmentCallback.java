/*
 * Sends the retrieve-password screen's back and success events to the login screen.
 */
package com.selrovan.usersdk;

class RetrieveFragmentCallback implements RetrieveFragmentListener {

	private final YYHLoginActivity activity;

	RetrieveFragmentCallback(YYHLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetrieveBackClicked() {
		activity.showLoginFragment();
	}

	@Override
	public void onRetrieveSuccess() {
		activity.showLoginFragment();
	}
}
