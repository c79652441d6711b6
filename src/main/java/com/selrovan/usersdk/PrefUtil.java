/*
 * Thin wrapper over one private SharedPreferences file for string and boolean settings, plus the
 * password hashing used before sending.
 */
package com.selrovan.usersdk;

import android.content.SharedPreferences;

public class PrefUtil {

	private static SharedPreferences prefs() {
		// Relies on AccountManager.context being set first; every getter and setter here goes
		// through this call.
		return AccountManager.context.getSharedPreferences("yyh_sdk", 0);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously, so a value is on disk before the method returns.
		prefs().edit().putString(key, value).commit();
	}

	public static boolean getBool(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putBool(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	/** 密码以此形式发往服务器 */
	public static String encode(String password) {
		return SignUtils.sign(password);
	}
}
