/*
 * Gates Android logging behind the static DEBUG_MODEL flag, which starts false. The one-argument
 * d, e and i overloads forward to their two-argument forms with the tag "SelrovanUserSdk".
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.util.Log;

public class LogUtils {

	/**
	 * Public and mutable, so any caller can switch output on for every overload at once.
	 */
	public static boolean DEBUG_MODEL = false;

	public static void acAgent(Activity aContext, String eventId, String msg) {
	}

	public static void acAgent(Activity aContext, String eventId) {
	}

	public static void d(String msg) {
		d("SelrovanUserSdk", msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG_MODEL) {
			Log.d(tag, msg);
		}
	}

	public static void e(String msg) {
		e("SelrovanUserSdk", msg);
	}

	public static void e(String tag, String msg) {
		if (DEBUG_MODEL) {
			Log.e(tag, msg);
		}
	}

	public static void i(String msg) {
		i("SelrovanUserSdk", msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG_MODEL) {
			Log.i(tag, msg);
		}
	}
}
