/*
 * Adapts a carrier billing SDK to the CK adapter contract using the Payment and GameInterface
 * APIs. initSDK reads the game settings, loads the local goods table unless the game is online,
 * initialises Payment and then reports init to CKSDK. pay stores its PayParams in mParams: online
 * games request a server order, offline games look up a billing code locally, and both paths end
 * in payAndgame. The shared PaymentCallback reports the outcome on the UI thread against whatever
 * mParams the latest pay call stored, so pay must run before any buy callback.
 */
package com.ck.sdk;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.DKwUluKQRFR.api.Payment;
import com.DKwUluKQRFR.api.PaymentCallback;
import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.XMLParserUtil;
import com.ck.sdk.utils.net.RequestParamUtil;

import java.util.HashMap;

public class AndGameSDK extends CKSDKAdapter {
    /**
     * GameType value that sends payments through a server-issued order; any other value, such as
     * TYPE_SINGLE, uses the local goods table.
     */
    private static final int TYPE_ONLINE = 1;
    private static final int TYPE_SINGLE = 0;
    private static AndGameSDK instance = null;
    private Activity context;
    private String gameName;
    private int gameType;
    /**
     * Maps a product id to its billing attributes; it stays empty for online games because
     * loadCKPayGoods only runs for other game types.
     */
    private HashMap<String, HashMap<String, String>> goodsHashMap = new HashMap<>();
    /**
     * Only buy success and buy failure are acted on, each moved onto the UI thread; the
     * order-level callbacks do nothing.
     */
    PaymentCallback callback = new PaymentCallback() {
        public void onBuyProductOK(String orderid) {
            AndGameSDK.this.context.runOnUiThread(new Runnable() {
                public void run() {
                    // Tags the params from the latest pay call with SDK code 104 before reporting
                    // success.
                    AndGameSDK.this.mParams.setPaySdk("104");
                    AndGameSDK.this.onPaySuccess(AndGameSDK.this.mParams);
                }
            });
        }

        public void onBuyProductFailed(String orderid, int errcode, String msg) {
            AndGameSDK.this.context.runOnUiThread(new Runnable() {
                public void run() {
                    AndGameSDK.this.onPayFail("支付失败");
                }
            });
        }

        public void onProductOrderFail(String orderid, int errcode, String msg) {
        }

        public void onProductOrderOK(String orderid) {
        }
    };
    private String mUserId;
    private PayParams mParams;
    private String providerName;
    private String serviceTel;

    private AndGameSDK() {
    }

    public static AndGameSDK getInstance() {
        if (instance == null) {
            instance = new AndGameSDK();
        }
        return instance;
    }

    private void parseSDKParams(SDKParams param) {
        this.gameName = param.getString("AndGame_GameName");
        this.providerName = param.getString("AndGame_Provider");
        this.serviceTel = param.getString("AndGame_ServiceTel");
        this.gameType = param.getInt("GameType");
    }

    /**
     * Parameters are parsed first because gameType decides whether goods are loaded. Init is
     * reported as a success even if Payment.init threw, since that failure is caught and reported
     * separately.
     */
    public void initSDK(Activity context, SDKParams params) {
        this.context = context;
        this.parseSDKParams(params);
        if (this.gameType != TYPE_ONLINE) {
            this.loadCKPayGoods();
        }

        this.initAndGameSDK(context);
        CKSDK.getInstance().onInitResult(new InitResult());
    }

    private void initAndGameSDK(Activity context) {
        LogUtil.i("CKSDK", "AndGame init...");

        try {
            Payment.init(context);
        } catch (Exception e) {
            // The failure goes out as result code 2 with the exception message instead of being
            // thrown, so initSDK still continues.
            CKSDK.getInstance().onResult(2, e.getMessage());
            e.printStackTrace();
        }

    }

    public void login() {
    }

    public void pay(final PayParams params) {
        this.mParams = params;
        LogUtil.iT("productId", params.getProductId());
        LogUtil.iT("getPrice", params.getPrice());
        if (this.gameType == TYPE_ONLINE) {
            // The order request carries pay SDK code 104; the server's order data is expected back
            // through parseOrderInfo.
            RequestBean orderRequest = RequestParamUtil.getPayRequesBeanV1(null, params.getProductId(), 104, params.getExtension(), params.getPrice());
            new CKSDKAdapter.GetOrderHttpAsyncTask(this.context, orderRequest).execute(orderRequest);
        } else {
            this.payOffline();
        }

    }

    private void payOffline() {
        // getGoodInfo returns null for a product id missing from the table, and that case fails
        // the payment.
        HashMap<String, String> good = this.getGoodInfo(this.mParams.getProductId());
        if (good == null) {
            CKSDK.getInstance().onResult(CODE_PAY_FAIL, "该商品没有计费点配置数据");
        } else {
            // The billingIndex attribute wins; the generic pay-code attribute is only a fallback,
            // and it can also be null.
            String payCode = good.get("billingIndex");
            if (payCode == null) {
                payCode = good.get(XMLParserUtil.PAYCODE);
            }

            LogUtil.iT("payCode", payCode);
            this.payAndgame(payCode, null);
        }

    }

    /**
     * Entry point for the server order of an online payment: the order id and billing code come
     * from the response map and go straight into payAndgame.
     */
    public void parseOrderInfo(RequestBean orderRequest, HashMap<String, String> orderInfo) {
        String orderId = orderInfo.get("orderId");
        String payCode = orderInfo.get("payCode");
        this.payAndgame(payCode, orderId);
    }

    private void payAndgame(String payCode, String orderId) {
        // The product id must be numeric, otherwise Long.parseLong throws before the purchase
        // starts.
        CkEventTool.setPayStart("104", Long.parseLong(this.mParams.getProductId()), 1);
        // Without a server order id, derive one from a 15-digit IMSI
        if (orderId == null) {
            orderId = DeviceUtil.getIMSI(this.context);
            // Example: the IMSI 123456789012345 has 15 digits and becomes a123456789012345; the
            // value unknown or an IMSI of any other length leaves orderId null.
            if ("unknown".equals(orderId)) {
                orderId = null;
            } else if (orderId.length() == 15) {
                orderId = "a" + orderId;
            } else {
                orderId = null;
            }
        }

        // The result arrives asynchronously through callback and is not returned here.
        Payment.buy(payCode, "1", orderId, this.callback);
    }

    public void moreGame() {
    }

    /**
     * The listener must not be null: onConfirmExit calls its onFinish and onCancelExit calls its
     * onCancle.
     */
    public void exit(final ExitIAPListener exitIAPListener) {
        LogUtil.iT("AndGameSDK", "exit method");
        GameInterface.exit(this.context, new GameInterface.GameExitCallback() {
            public void onConfirmExit() {
                LogUtil.iT("AndGameSDK", "onConfirmExit");
                exitIAPListener.onFinish();
            }

            public void onCancelExit() {
                LogUtil.iT("AndGameSDK", "onCancelExit");
                exitIAPListener.onCancle();
            }
        });
    }

    private HashMap<String, String> getGoodInfo(String productID) {
        // A missing product id gives null, the case payOffline treats as having no billing data.
        return this.goodsHashMap.containsKey(productID) ? this.goodsHashMap.get(productID) : null;
    }

    private void loadCKPayGoods() {
        // Replaces the whole table with the goods parsed for the CMCC_ANDGAME key.
        this.goodsHashMap = XMLParserUtil.loadCKPayGoods("CMCC_ANDGAME");
    }
}
