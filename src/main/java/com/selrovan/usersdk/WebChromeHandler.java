/*
 * WebChromeClient with default behavior. The activity argument is not stored.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.webkit.WebChromeClient;

class WebChromeHandler extends WebChromeClient {

	WebChromeHandler(Activity activity) {
	}
}
