package com.ck.sdk.utils;

import android.content.Context;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.net.HttpUtil;
import com.ck.sdk.utils.net.RequestParamUtil;

import org.json.JSONObject;

/**
 * Fetches the game's config params from the CK server and keeps them for
 * CKSDK.getGamePersonalCfg().
 */
public class GetCfgParamUtil {
    private static GetCfgParamUtil instance;

    private GetCfgParamUtil() {
    }

    public static GetCfgParamUtil getInstance() {
        if (instance == null) {
            instance = new GetCfgParamUtil();
        }

        return instance;
    }

    /** Runs in the background; a failed fetch keeps the params stored before. */
    public void getCfgparam() {
        // The context is read on the calling thread, before the request thread starts.
        final Context context = CKSDK.getInstance().getContext();
        new Thread(new Runnable() {
            public void run() {
                // post returns null on a network error or a reply other than 200; that null fails
                // the parse below.
                String reply = HttpUtil.post(RequestParamUtil.getRequestBean("getCfgParam"));
                try {
                    // Only a reply that parses as a JSON object replaces the stored params, and it
                    // is stored re-serialized.
                    CommonUtil.setGamePersonal(context, new JSONObject(reply).toString());
                } catch (Exception e) {
                    LogUtil.i("GetCfgParamUtil", "no config params: " + reply);
                }
            }
        }).start();
    }
}
