/*
 * Base for SDK fragments that send HttpManager requests with mHttpHandler as the reply target.
 * Each reply is handled on the main looper. It first closes the host's loading dialog when the
 * host is a YYHFragmentActivity. It then goes to handleSuccessMessage when what equals
 * MSG_SUCCESS, and to handleErrorMessage otherwise. mActivity is set in onAttach, so the dialog
 * helpers need a fragment that is attached to a YYHFragmentActivity.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

/**
 * SDK 界面中 Fragment 的基类：请求结果交给 handleSuccessMessage / handleErrorMessage。
 */
public abstract class YYHFragment extends Fragment {

	protected Activity mActivity;
	protected HttpManager mHttpService = HttpManager.getInstance();
	protected Handler mHttpHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (mActivity instanceof YYHFragmentActivity) {
				((YYHFragmentActivity) mActivity).closeDialog();
			}
			if (msg.what == HttpManager.MSG_SUCCESS) {
				handleSuccessMessage(msg);
			} else {
				handleErrorMessage(msg);
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	protected abstract void handleSuccessMessage(Message msg);

	protected abstract void handleErrorMessage(Message msg);

	protected void showDialog(String msg) {
		((YYHFragmentActivity) mActivity).showDialog(msg);
	}

	protected void showLoginDialog(String msg) {
		((YYHFragmentActivity) mActivity).showLoginDialog(msg);
	}
}
