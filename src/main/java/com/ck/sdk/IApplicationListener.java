package com.ck.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A proxy application named in the manifest meta-data; CKSDK hands it the application's events.
 */
public interface IApplicationListener {
    /**
     * These are proxy forms of the Application hooks of the same names.
     */
    void onProxyAttachBaseContext(Context context);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
