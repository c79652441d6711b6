/*
 * Static state shared by the whole user SDK, set by the activities and read by helpers. No field
 * is synchronized, so reads and writes are meant for one thread. A user counts as logged in only
 * while currentUser is non-null.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Context;

import com.yyh.sdk.AccountCallback;
import com.yyh.sdk.LoginCallback;

/**
 * 当前用户、游戏回调与当前界面；PrefUtil 和 ResUtils 从这里取应用上下文。
 */
public class AccountManager {

	public static boolean isSwithAccount;

	private static Account currentUser;
	private static LoginCallback loginCallback;
	private static AccountCallback accountCallback;
	private static Activity currentActivity;
	/**
	 * Package-private and null until setCurrentActivity or attach runs, so a helper that reads it
	 * earlier, such as HttpManager.serverUrl, fails.
	 */
	static Context context;

	public static Account getCurrentUser() {
		return currentUser;
	}

	public static void setCurrentUser(Account user) {
		currentUser = user;
	}

	public static boolean isLogin() {
		// Logging out means setting the user to null, as AccountCallbackListener.onFinish does.
		return currentUser != null;
	}

	public static LoginCallback getLoginCallback() {
		return loginCallback;
	}

	public static void setLoginCallback(LoginCallback callback) {
		loginCallback = callback;
	}

	public static AccountCallback getAccountCallback() {
		return accountCallback;
	}

	public static void setAccountCallback(AccountCallback callback) {
		accountCallback = callback;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
		attach(activity);
	}

	static void attach(Context ctx) {
		// Keeps the application context, so this field does not hold on to the activity that was
		// passed in.
		context = ctx.getApplicationContext();
	}

	public static boolean isDebugModel() {
		return LogUtils.DEBUG_MODEL;
	}
}
