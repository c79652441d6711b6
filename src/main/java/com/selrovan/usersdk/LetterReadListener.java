/*
 * When the message fragment reports a letter read, hides the account center's unread icon and
 * stores the unread flag as false.
 */
package com.selrovan.usersdk;

import android.view.View;

/**
 * 私信已读：隐藏个人中心的未读标记
 */
class LetterReadListener implements YYHAccountMsgFragment.OnLetterReadCallback {

	private final YYHAccountCenterActivity activity;

	LetterReadListener(YYHAccountCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLetterRead() {
		activity.unreadIcon.setVisibility(View.GONE);
		PrefUtil.putBool("key_private_letter_unread", false);
	}
}
