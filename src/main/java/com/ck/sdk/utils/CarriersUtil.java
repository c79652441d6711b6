package com.ck.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ck.sdk.AbstractSDKType;

/**
 * The carrier suffix of the meta-data name CK_APPLICATION_PROXY_NAME_<suffix> and the config key
 * CHANNEL_<suffix>: CM (China Mobile), CU (China Unicom), CT (China Telecom) or OTHER.
 */
public class CarriersUtil {
    public static final String CM = "CM";
    public static final String CU = "CU";
    public static final String CT = "CT";
    public static final String OTHER = "OTHER";

    /** From the SDK type when one is given, else from the SIM operator. */
    public static String getCarriersType(Context context, AbstractSDKType sdkType) {
        // A fixed SDK type overrides the SIM.
        if (sdkType != null) {
            return sdkType.getCarriersType();
        }

        // getSimOperator gives MCC+MNC, where MCC 460 is China. It is empty without a SIM, and
        // empty text falls through to OTHER, as does any SIM from outside the listed codes.
        String operator = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if (operator == null) {
            return OTHER;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return CM;
            case "46001":
            case "46006":
            case "46009":
                return CU;
            case "46003":
            case "46005":
            case "46011":
                return CT;
            default:
                return OTHER;
        }
    }
}
