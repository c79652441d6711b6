/*
 * Stand-in: the wrapped carrier SDK's application (com.sdkwrap.yxjd). AndGameProxyApplication
 * extends it; nothing of the real SDK is rebuilt.
 */
package com.sdkwrap.yxjd;

import android.app.Application;

public class SdkWrapApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
