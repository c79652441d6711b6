package com.ck.sdk.utils;

import android.util.Log;

/**
 * The SDK's log.
 */
public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** Logs a named value. */
    public static void iT(String name, Object value) {
        // All of these share the tag CKSDK, e.g. "price=6".
        Log.i("CKSDK", name + "=" + value);
    }
}
