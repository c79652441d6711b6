/*
 * Maps LoginFragmentListener events to YYHLoginActivity: success goes to handleLoginSuccess, close
 * cancels the login, and the other three events each switch to their own fragment.
 */
package com.selrovan.usersdk;

class LoginFragmentCallback implements LoginFragmentListener {

	private final YYHLoginActivity activity;

	LoginFragmentCallback(YYHLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoginSuccess(Account user) {
		activity.handleLoginSuccess(user);
	}

	@Override
	public void onClose() {
		YYHLoginActivity.cancelLogin(activity);
	}

	@Override
	public void onRegist() {
		YYHLoginActivity.showRegistFragment(activity);
	}

	@Override
	public void onRetrievePassword() {
		YYHLoginActivity.showRetrieveFragment(activity);
	}

	@Override
	public void onQuickLoginUnavailable() {
		YYHLoginActivity.showBindFragment(activity);
	}
}
