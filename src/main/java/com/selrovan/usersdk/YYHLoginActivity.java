/*
 * Hosts the login flow in a full-screen, dialog-sized activity. onCreate checks for a login
 * callback, a positive login id and a non-empty login key, then tries a silent login with a stored
 * ticket or shows the login form. The login, register, retrieve-password and bind screens are
 * fragments swapped into one "content" container, each created once and reused. loginStep records
 * which screen is shown, so Back returns to the login screen. Network replies come through the
 * HttpHanlderCallback methods, and request id 257 carries the ticket login. On success the account
 * is stored, session checks restart, the callback is told and the activity finishes; on failure
 * the callback is told and the current user is cleared.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.WindowManager;

import com.yyh.sdk.LoginCallback;

public class YYHLoginActivity extends YYHFragmentActivity implements
		YYHFragmentActivity.HttpHanlderCallback {

	private YYHLoginFragment loginFragment;
	YYHRegistFragment registFragment;
	BindAccountFragment bindFragment;
	YYHRetrieveFragment retrieveFragment;
	FragmentManager fragmentManager;
	LoginCallback loginCallback;
	// 1: login, 2: regist, 3: retrieve password, 4: bind account
	int loginStep = 1;

	int orientation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing callback throws because there is nowhere to report the error, while bad id or
		// key values go to the callback with code 201 and close the activity before any layout is
		// set.
		loginCallback = AccountManager.getLoginCallback();
		if (loginCallback == null) {
			throw new IllegalArgumentException("请设置登录回调");
		}

		int loginId = GlobalUtils.getLoginId();
		if (loginId <= 0) {
			loginCallback.onLoginError(mActivity, new ErrorMsg(
					201, "loginId参数错误"));
			finish();
			return;
		}
		String loginKey = GlobalUtils.getLoginKey();
		if (TextUtils.isEmpty(loginKey)) {
			loginCallback.onLoginError(mActivity, new ErrorMsg(
					201, "loginKey错误"));
			finish();
			return;
		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Defaults to 1 when the extra is absent; only 0 selects the 0.95 x 0.7 layout below, and
		// any other value uses the dialog width.
		orientation = getIntent().getIntExtra("orientation", 1);
		
		GlobalUtils.setScreenOrientation(this, orientation);

		setContentView(ResUtils.getLayout("yyh_activity_login"));
		
		if(orientation == 0) {
		    GlobalUtils.setDialogLayout(mActivity, 0.95, 0.7);
		} else {
		    GlobalUtils.setDialogWidth(mActivity);
		}
		
		// Must run before startLogin, which sends the ticket request through mHttpHandler with
		// this activity receiving the replies.
		initHttpHandler(this);

		startLogin();
	}

	public void startLogin() {
		String ticket = TicketStore.getTicket();
		LogUtils.e("YYHLoginActivity", "has ticket : " + !TextUtils.isEmpty(ticket));
		if (!TextUtils.isEmpty(ticket)) {
			showLoginDialog("登录中...");
			// A stored backup ticket is sent in place of the main ticket; both go out as request
			// id 257 and are handled in handleSuccessMessage.
			String backupTicket = TicketStore.getBackupTicket();
			if (!TextUtils.isEmpty(backupTicket)) {
				mHttpService.loginByTicket(backupTicket, mHttpHandler,
						257);
			} else {
				mHttpService.loginByTicket(ticket, mHttpHandler,
						257);
			}
		} else {
			showLoginFragment();
		}
	}

	final void showLoginFragment() {
		loginStep = 1;
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The fragment and its listener are built once, and later calls re-show the same instance
		// with whatever state it holds.
		if (loginFragment == null) {
			loginFragment = YYHLoginFragment.newInstance(orientation);
			loginFragment
					.setOnLoginFragmentListener(new LoginFragmentCallback(this));
		}
		transaction.replace(ResUtils.getId("content"), loginFragment);
		transaction.commit();
	}

	static void showRetrieveFragment(YYHLoginActivity activity) {
		activity.loginStep = 3;
		if (activity.fragmentManager == null) {
			activity.fragmentManager = activity.getSupportFragmentManager();
		}
		FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
		if (activity.retrieveFragment == null) {
			activity.retrieveFragment = YYHRetrieveFragment.newInstance(activity.orientation);
			activity.retrieveFragment
					.setOnRetrieveFragmentListener(new RetrieveFragmentCallback(activity));
		}
		transaction.replace(ResUtils.getId("content"), activity.retrieveFragment);
		transaction.commit();
	}

	static void showRegistFragment(YYHLoginActivity activity) {
		activity.loginStep = 2;
		if (activity.fragmentManager == null) {
			activity.fragmentManager = activity.getSupportFragmentManager();
		}
		FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
		if (activity.registFragment == null) {
			activity.registFragment = YYHRegistFragment.newInstance(activity.orientation);
			activity.registFragment
					.setOnRegistFragmentListener(new RegistFragmentCallback(activity));
		}
		transaction.replace(ResUtils.getId("content"), activity.registFragment);
		transaction.commit();
	}

	static void cancelLogin(YYHLoginActivity activity) {
		if (activity.loginCallback != null) {
			activity.loginCallback.onLoginCancel();
		}
		AccountManager.setCurrentUser(null);
		activity.finish();
	}

	static void showBindFragment(YYHLoginActivity activity) {
		activity.loginStep = 4;
		if (activity.fragmentManager == null) {
			activity.fragmentManager = activity.getSupportFragmentManager();
		}
		FragmentTransaction transaction = activity.fragmentManager.beginTransaction();
		if (activity.bindFragment == null) {
			activity.bindFragment = BindAccountFragment.newInstance(activity.orientation);
			activity.bindFragment
					.setOnBindFragmentListener(new BindFragmentCallback(activity));
		}
		transaction.replace(ResUtils.getId("content"), activity.bindFragment);
		transaction.commit();
	}

	private void reportLoginError(ErrorMsg errorMessage) {
		if (loginCallback != null) {
			loginCallback.onLoginError(mActivity, errorMessage);
		}
		// The current user is cleared even when no callback is set, so a failed attempt leaves no
		// current account.
		AccountManager.setCurrentUser(null);
	}

	final void handleLoginSuccess(Account user) {
		AccountManager.setCurrentUser(user);
		GlobalUtils.showTopTip(mActivity, user);
		SessionHelper.pause(mActivity);
		SessionHelper.stopCheck();
		SessionHelper.pause(mActivity);
		SessionHelper.startCheck();
		if (loginCallback != null) {
			loginCallback.onLoginSuccess(mActivity, user);
			YYHLogUtils.recordLoginLog(mActivity);
		}
		finish();
	}

	@Override
	public void handleSuccessMessage(Message msg) {
		HttpManager.QueuedRequest queuedRequest = (HttpManager.QueuedRequest) msg.obj;

		switch (queuedRequest.requestId) {
		case 257: {
			ResponseBean bean = LoginHelper
					.parseLoginResponse((String) queuedRequest.result);
			if (bean != null && bean.status == 0) {
				LogUtils.e("YYHLoginActivity", "ticket login success..");
				Account user = bean.account;
				LoginHelper.recordLoginWay(user, "way_ticket");
				handleLoginSuccess(user);
			} else {
				LogUtils.e("YYHLoginActivity", "ticket login error..");
				// The rejected ticket is cleared so the next startLogin shows the form instead of
				// sending it again.
				TicketStore.clearTicket();
				reportLoginError(new ErrorMsg(bean == null ? "登录失败"
						: bean.message));
				showLoginFragment();
			}
		}
			break;
		}
	}

	@Override
	public void handleErrorMessage(Message msg) {
		LogUtils.e("YYHLoginActivity", "handleErrorMessage...");
		// Every transport error is reported, but only the ticket request (257) falls back to the
		// login form.
		reportLoginError(new ErrorMsg("登录失败"));

		HttpManager.QueuedRequest queuedRequest = (HttpManager.QueuedRequest) msg.obj;
		if (257 == queuedRequest.requestId) {
			showLoginFragment();
		}
	}

	@Override
	public void onBackPressed() {
		// On the login screen Back does nothing: the activity stays open and no cancel is
		// reported, which only cancelLogin does.
		if (loginStep != 1) {
			showLoginFragment();
		}
	}

	public static void launch(Activity activity, int orientation) {
		Intent intent = new Intent(activity, YYHLoginActivity.class);
		intent.putExtra("orientation", orientation);
		activity.startActivity(intent);
	}

}
