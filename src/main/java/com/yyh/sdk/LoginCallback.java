/*
 * Reports how a login ended: the account on success, an ErrorMsg on failure, or a cancel.
 */
package com.yyh.sdk;

import android.app.Activity;

import com.selrovan.usersdk.Account;
import com.selrovan.usersdk.ErrorMsg;

public interface LoginCallback {

	void onLoginSuccess(Activity activity, Account account);

	void onLoginError(Activity activity, ErrorMsg errorMsg);

	void onLoginCancel();
}
