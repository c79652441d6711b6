/*
 * Base activity for SDK screens. onCreate registers the activity with AccountManager and takes the
 * shared HttpManager. Subclasses must call initHttpHandler with a callback before sending
 * requests, because mHttpHandler stays null until then. Replies are handled on the main looper:
 * each one closes the loading dialog, then reaches the callback's success or error method
 * according to what. At most one loading dialog exists at a time, because showDialog closes the
 * previous one first.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

/**
 * SDK 界面的基类：请求服务、结果 Handler 与加载对话框。
 */
public class YYHFragmentActivity extends FragmentActivity {

	protected Activity mActivity;
	protected HttpManager mHttpService;
	protected Handler mHttpHandler;
	private Dialog loadingDialog;

	public interface HttpHanlderCallback {
		void handleSuccessMessage(Message msg);

		void handleErrorMessage(Message msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		AccountManager.attach(this);
		mHttpService = HttpManager.getInstance();
	}

	protected void initHttpHandler(final HttpHanlderCallback callback) {
		mHttpHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				closeDialog();
				if (msg.what == HttpManager.MSG_SUCCESS) {
					callback.handleSuccessMessage(msg);
				} else {
					callback.handleErrorMessage(msg);
				}
			}
		};
	}

	protected void showDialog(String msg) {
		closeDialog();
		loadingDialog = new Dialog(this, ResUtils.getStyle("YYHProgressDialog"));
		loadingDialog.setContentView(ResUtils.getLayout("yyh_dialog_custom"));
		((TextView) loadingDialog.findViewById(ResUtils.getId("tx_loading"))).setText(msg);
		// Not cancelable, so it stays up until a reply or onDestroy calls closeDialog.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	protected void showLoginDialog(String msg) {
		showDialog(msg);
	}

	void closeDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so the next closeDialog finds nothing
		// to dismiss.
		loadingDialog = null;
	}

	@Override
	protected void onDestroy() {
		closeDialog();
		super.onDestroy();
	}
}
