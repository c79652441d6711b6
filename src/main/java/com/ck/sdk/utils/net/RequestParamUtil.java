package com.ck.sdk.utils.net;

import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.RequestBean;

/**
 * Builds the requests to the CK server, whose address is the developer config's CK_SERVER_URL;
 * each carries the game's app id, app key and channel.
 */
public class RequestParamUtil {
    public static RequestBean getRequestBean(String call) {
        CKSDK sdk = CKSDK.getInstance();
        // The call name is appended directly to CK_SERVER_URL, so that URL must already end where
        // a call name can follow.
        return new RequestBean(sdk.getSDKParams().getString("CK_SERVER_URL") + call)
                .put("appId", sdk.getCKAppID())
                .put("appKey", sdk.getCKAppKey())
                .put("channel", sdk.getCurrChannel());
    }

    /** The order request of an online game. */
    public static RequestBean getPayRequesBeanV1(String userId, String productId, int paySdk, String extension, int price) {
        // Adds the order fields to the app id, key and channel that every request carries.
        return getRequestBean("order")
                .put("userId", userId)
                .put("productId", productId)
                .put("price", price)
                .put("extension", extension)
                .put("paySdk", paySdk);
    }
}
