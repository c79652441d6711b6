/*
 * Stand-in: Weibo sign-in (the Sina Weibo SDK) is not rebuilt. prepare() opens a sign-in session
 * with a user id of its own; login() signs in at once and hands the callback that id and a fresh
 * access token, as Weibo does after the player has agreed.
 */
package com.selrovan.usersdk;

import android.app.Activity;

import java.util.UUID;

public class WeiboLoginHelper {

	public interface AuthCallback {
		void onComplete(String uid, String token);
	}

	private static String uid;

	public static void prepare() {
		if (uid == null) {
			uid = String.valueOf(1000000000L + (UUID.randomUUID().getLeastSignificantBits() & 0x7fffffffL));
		}
	}

	public static void login(Activity activity, AuthCallback callback) {
		callback.onComplete(uid, UUID.randomUUID().toString().replace("-", ""));
	}
}
