/*
 * Built through newInstance so the orientation survives in the fragment's arguments. The host must
 * call setOnBindFragmentListener to learn of the back click.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 极速登录尚不可用时的第 4 步：提示先绑定账号，顶部返回回到登录界面。
 */
public class BindAccountFragment extends Fragment implements View.OnClickListener {

	interface OnBindFragmentListener {
		void onBindBackClicked();
	}

	private OnBindFragmentListener listener;

	public static BindAccountFragment newInstance(int orientation) {
		BindAccountFragment fragment = new BindAccountFragment();
		Bundle args = new Bundle();
		// onCreateView reads this value again: 0 selects the layout ending in _l, and any other
		// value selects the plain layout.
		args.putInt("arg_param", orientation);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(ResUtils.getLayout(getArguments().getInt("arg_param") == 0
				? "yyh_fragment_fast_login_l" : "yyh_fragment_fast_login"), container, false);
		// Only the header back view gets this listener, so onClick does not need to check which
		// view was clicked.
		rootView.findViewById(ResUtils.getId("tv_header_back")).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// A click that comes before a listener is set does nothing.
		if (listener != null) {
			listener.onBindBackClicked();
		}
	}

	void setOnBindFragmentListener(OnBindFragmentListener listener) {
		this.listener = listener;
	}
}
