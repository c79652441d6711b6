/*
 * Links the account center's callbacks to the activity: logging out clears the user and ticket
 * before closing, and an update redraws the account info.
 */
package com.selrovan.usersdk;

class AccountCallbackListener implements OnAccountCallback {

	private final YYHAccountCenterActivity activity;

	AccountCallbackListener(YYHAccountCenterActivity activity) {
		this.activity = activity;
	}

	// 退出登录：清除当前用户与票据，关闭个人中心
	@Override
	public void onFinish() {
		AccountManager.setCurrentUser(null);
		TicketStore.clearTicket();
		activity.finish();
	}

	@Override
	public void onUpdate() {
		activity.showAccountInfo(AccountManager.getCurrentUser());
	}
}
