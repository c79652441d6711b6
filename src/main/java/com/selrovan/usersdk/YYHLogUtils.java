/*
 * Writes a debug line with the current user's name and login way, left blank when nobody is logged
 * in, followed by the activity's package.
 */
package com.selrovan.usersdk;

import android.app.Activity;

class YYHLogUtils {

	static void recordLoginLog(Activity activity) {
		Account user = AccountManager.getCurrentUser();
		GlobalUtils.writeDebugLog("login " + (user == null ? "" : user.userName + " " + user.loginWay)
				+ " in " + activity.getPackageName());
	}
}
