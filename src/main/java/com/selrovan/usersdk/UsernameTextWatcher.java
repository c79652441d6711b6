/*
 * Watches the username input on the login screen.
 */
package com.selrovan.usersdk;

import android.text.Editable;
import android.text.TextWatcher;

/** 用户名改动时清空密码，且不再算作极速登录 */
class UsernameTextWatcher implements TextWatcher {

	private final YYHLoginFragment fragment;

	UsernameTextWatcher(YYHLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// This also fires on setText from code, which is why a saved account's username is filled
		// in before its password.
		fragment.passwordInput.setText("");
		fragment.quickLogin = false;
	}
}
