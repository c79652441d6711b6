/*
 * Maps the retrieve-way radio choice onto the password layout's way type.
 */
package com.selrovan.usersdk;

import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

/**
 * 找回方式：手机号或邮箱。
 */
public class RetrieveWayChangeListener implements OnCheckedChangeListener {

	private YYHRetrieveFragment fragment;

	public RetrieveWayChangeListener(YYHRetrieveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the rb_mail id selects 2. Any other checked id, including -1 when the group is
		// cleared, falls back to 1.
		fragment.mPasswordLayout.setWayType(checkedId == ResUtils.getId("rb_mail") ? 2 : 1);
	}
}
