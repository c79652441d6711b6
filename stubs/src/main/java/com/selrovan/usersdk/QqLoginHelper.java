/*
 * Stand-in: QQ sign-in (the Tencent open SDK) is not rebuilt. prepare() opens a sign-in session
 * with an open id of its own; login() signs in at once and hands the callback that open id and a
 * fresh access token, as QQ does after the player has agreed.
 */
package com.selrovan.usersdk;

import android.app.Activity;

import java.util.UUID;

public class QqLoginHelper {

	public interface AuthCallback {
		void onComplete(String openId, String token);
	}

	private static String openId;

	public static void prepare() {
		if (openId == null) {
			openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		}
	}

	public static void login(Activity activity, AuthCallback callback) {
		callback.onComplete(openId, UUID.randomUUID().toString().replace("-", ""));
	}
}
