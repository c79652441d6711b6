/*
 * Events the login fragment reports to its host; LoginFragmentCallback implements them for
 * YYHLoginActivity.
 */
package com.selrovan.usersdk;

interface LoginFragmentListener {

	void onLoginSuccess(Account user);

	void onClose();

	void onRegist();

	void onRetrievePassword();

	void onQuickLoginUnavailable();
}
