/*
 * Reads the Account from the tapped row, shows a progress dialog and asks the server to log into
 * that little num with the saved ticket. The reply reaches the fragment's handler as request 263.
 */
package com.selrovan.usersdk;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选中小号：以主账号票据登录该小号（263）
 */
class LittleNumItemClickListener implements AdapterView.OnItemClickListener {

	private final YYHAccountAccountFragment fragment;

	LittleNumItemClickListener(YYHAccountAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Account acc = (Account) parent.getItemAtPosition(position);
		GlobalUtils.showProgressDialog("切换中...", fragment.mActivity);
		fragment.mHttpService.loginLittleNum(fragment.mHttpHandler, 263, TicketStore.getTicket(), acc.userName);
	}
}
