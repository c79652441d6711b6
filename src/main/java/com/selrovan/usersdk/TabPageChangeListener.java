/*
 * Passes pager scrolling and selection to the account-center activity. The cursor tracks the drag,
 * and the tab state changes on selection.
 */
package com.selrovan.usersdk;

import android.support.v4.view.ViewPager;

/**
 * 页面滑动时移动指示条，选中时更新标签颜色
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	private final YYHAccountCenterActivity activity;

	TabPageChangeListener(YYHAccountCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// positionOffsetPixels is the drag distance into page position, in pixels.
		activity.moveCursor(position, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		activity.updateCurrentTab(position, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
