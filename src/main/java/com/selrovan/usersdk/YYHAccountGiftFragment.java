/*
 * Inflates the gift page layout of the account centre without attaching it to the container, and
 * adds no behaviour of its own.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 个人中心 礼包界面
 */
public class YYHAccountGiftFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResUtils.getLayout("yyh_fragment_acenter_gift"), container, false);
	}
}
