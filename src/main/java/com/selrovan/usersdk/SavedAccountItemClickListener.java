/*
 * Fills the login inputs from a tapped saved account and then closes the drop-down.
 */
package com.selrovan.usersdk;

import android.view.View;
import android.widget.AdapterView;

class SavedAccountItemClickListener implements AdapterView.OnItemClickListener {

	private final YYHLoginFragment fragment;

	SavedAccountItemClickListener(YYHLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SavedAccountStore account = (SavedAccountStore) parent.getItemAtPosition(position);
		// 先填用户名：修改用户名会清空密码
		fragment.usernameInput.setText(account.username);
		fragment.passwordInput.setText(account.password);
		// Collapsing after filling means the chosen credentials are visible as soon as the list
		// closes.
		fragment.collapseAccountList();
	}
}
