/*
 * Switches the account-center pager to the page whose index was fixed when this tab listener was
 * made.
 */
package com.selrovan.usersdk;

import android.view.View;

class TabClickListener implements View.OnClickListener {

	private final YYHAccountCenterActivity activity;
	private final int index;

	TabClickListener(YYHAccountCenterActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(index);
	}
}
