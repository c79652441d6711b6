/*
 * Stand-in: the CK ad plugin. No ads are shown; the calls are logged.
 */
package com.ck.sdk.plugin;

import android.util.Log;

public class CKAd {
    private static CKAd instance;

    public static CKAd getInstance() {
        if (instance == null) {
            instance = new CKAd();
        }
        return instance;
    }

    public void init() {
        Log.i("CKAd", "init");
    }

    public void loadAd(int type, int position) {
        Log.i("CKAd", "loadAd " + type + " " + position);
    }
}
