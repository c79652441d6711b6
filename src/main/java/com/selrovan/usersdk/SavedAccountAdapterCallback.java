/*
 * Reacts to a deleted saved account by removing it from storage and, when none remain, hiding the
 * drop-down.
 */
package com.selrovan.usersdk;

import android.view.View;

class SavedAccountAdapterCallback implements SavedAccountAdapter.Callback {

	private final YYHLoginFragment fragment;

	SavedAccountAdapterCallback(YYHLoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDelete(SavedAccountStore account, int left) {
		// delete drops every stored entry with this username, not only the row that was tapped.
		SavedAccountStore.delete(account.username);
		// With zero left, the list is collapsed and the arrow and its parent are hidden, so the
		// empty drop-down cannot be opened.
		if (left == 0) {
			fragment.collapseAccountList();
			fragment.accountArrow.setVisibility(View.GONE);
			((View) fragment.accountArrow.getParent()).setVisibility(View.GONE);
		}
	}
}
