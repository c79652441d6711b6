package com.ck.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device facts that the SDK reads.
 */
public class DeviceUtil {
    /** The SIM's subscriber id, or "unknown" when there is none or it may not be read. */
    public static String getIMSI(Context context) {
        // Any failure, such as a missing phone permission, gives "unknown" instead of an
        // exception.
        try {
            String imsi = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "unknown" : imsi;
        } catch (Exception e) {
            return "unknown";
        }
    }
}
