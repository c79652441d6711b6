/*
 * Receives the account from before the switch first, then the new one.
 */
package com.yyh.sdk;

import com.selrovan.usersdk.Account;

/**
 * 切换账号（小号）时通知游戏。
 */
public interface AccountCallback {

	void onSwitchAccount(Account oldAccount, Account newAccount);
}
