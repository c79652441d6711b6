/*
 * Application listener whose proxy create callback runs the inherited Application onCreate; its
 * attach-context and configuration-change callbacks do nothing.
 */
package com.ck.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.sdkwrap.yxjd.SdkWrapApplication;

public class AndGameProxyApplication extends SdkWrapApplication implements IApplicationListener {
	@Override
	public void onProxyAttachBaseContext(Context context) {
		
	}

	@Override
	public void onProxyCreate() {
		super.onCreate();
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {

	}

}
