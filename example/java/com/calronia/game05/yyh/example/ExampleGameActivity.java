/*
 * Wires an example game screen to two SDKs. On create it registers itself as CKSDK's result
 * listener and initialises CKSDK. It then sets the account SDK's app credentials in
 * YYHSDKAPI.cpInfo and makes itself that SDK's login callback and current activity. Each lifecycle
 * call goes to CKSDK after the framework's own handling, except back, which goes to CKSDK first.
 * The public login, openAccountCenter, pay and exit methods start the SDK flows, and the SDK
 * callbacks implemented here only print what they receive.
 */
package com.calronia.game05.yyh.example;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ck.sdk.AndGameSDK;
import com.ck.sdk.CKSDK;
import com.ck.sdk.ICKSDKListener;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.selrovan.usersdk.Account;
import com.selrovan.usersdk.AccountManager;
import com.selrovan.usersdk.ErrorMsg;
import com.selrovan.usersdk.YYHAccountCenterActivity;
import com.selrovan.usersdk.YYHLoginActivity;
import com.yyh.sdk.CPInfo;
import com.yyh.sdk.LoginCallback;
import com.yyh.sdk.YYHSDKAPI;

/**
 * The game's part: registers a CKSDK listener, initialises CKSDK, forwards its lifecycle, sets the
 * account SDK's credentials and login callback, and offers login, the account centre, pay and exit.
 * It prints what the SDK reports.
 */
public class ExampleGameActivity extends Activity implements ICKSDKListener, LoginCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is set before init so that a result init reports, such as onInitResult,
		// already has a receiver.
		CKSDK.getInstance().setSDKListener(this);
		CKSDK.getInstance().init(this);
		CKSDK.getInstance().onCreate();
		CPInfo cpInfo = new CPInfo();
		cpInfo.appid = "1005";
		cpInfo.loginId = 1005;
		cpInfo.loginKey = "example-login-key";
		YYHSDKAPI.cpInfo = cpInfo;
		// This activity receives onLoginSuccess, onLoginError and onLoginCancel, and the same
		// activity is also handed over as the account SDK's current activity.
		AccountManager.setLoginCallback(this);
		AccountManager.setCurrentActivity(this);
	}

	public void login() {
		YYHLoginActivity.launch(this, 0);
	}

	/** The centre reads its first tab, the messages tab's caller, the orientation and fullscreen from the Intent. */
	public void openAccountCenter() {
		startActivity(new Intent(this, YYHAccountCenterActivity.class).putExtra("startPage", 0).putExtra("msgFromPage", 0)
				.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).putExtra("fullscreen", true));
	}

	public void pay(String productId, int price) {
		// Only the product id and price are set; the extension and the pay SDK type stay null
		// here.
		PayParams params = new PayParams();
		params.setProductId(productId);
		params.setPrice(price);
		AndGameSDK.getInstance().pay(params);
	}

	public void exit() {
		// onFinish finishes this activity once the player confirms. onCancle, spelled as the
		// interface declares it, only prints and leaves the game running.
		CKSDK.getInstance().exitGame(new ExitIAPListener() {
			public void onFinish() {
				System.out.println("exit: confirmed");
				finish();
			}

			public void onCancle() {
				System.out.println("exit: cancelled");
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		CKSDK.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		CKSDK.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CKSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CKSDK.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		CKSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CKSDK.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CKSDK.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CKSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CKSDK.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// CKSDK is told before super, because the default back handling may finish the activity.
		CKSDK.getInstance().onBackPressed();
		super.onBackPressed();
	}

	public void onResult(int code, String msg) {
		System.out.println("CKSDK result: " + code + " " + msg);
	}

	public void onInitResult(InitResult result) {
		System.out.println("CKSDK init done");
	}

	public void onLoginResult(LoginResult result) {
		System.out.println("CKSDK login result");
	}

	public void onSwitchAccount() {
		System.out.println("CKSDK switch account");
	}

	public void onLogout() {
		System.out.println("CKSDK logout");
	}

	public void onPayResult(PayResult result) {
		// The price is the one held in the PayParams the result was built from.
		System.out.println("CKSDK paid: " + result.getPrice());
	}

	public void onLoginSuccess(Activity activity, Account account) {
		System.out.println("login success: " + account.userName);
	}

	public void onLoginError(Activity activity, ErrorMsg errorMsg) {
		System.out.println("login error: " + errorMsg.code + " " + errorMsg.msg);
	}

	public void onLoginCancel() {
		System.out.println("login cancelled");
	}
}
