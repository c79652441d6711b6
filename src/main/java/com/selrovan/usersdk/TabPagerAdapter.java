/*
 * Serves the account-center pages from the activity's fragments list.
 */
package com.selrovan.usersdk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TabPagerAdapter extends FragmentPagerAdapter {

	private final YYHAccountCenterActivity activity;

	TabPagerAdapter(YYHAccountCenterActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// Pages are read by index from activity.fragments. The count follows that list's size each
		// time it is asked for.
		return activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}
}
