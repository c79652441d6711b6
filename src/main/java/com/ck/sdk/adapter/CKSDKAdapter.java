package com.ck.sdk.adapter;

import android.app.Activity;
import android.os.AsyncTask;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PayParams;
import com.ck.sdk.PayResult;
import com.ck.sdk.SDKParams;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.HttpUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Base of the channel adapters that the plugin config names (user and pay plugins): reports pay
 * results to CKSDK and fetches an order from the CK server for online games.
 */
public abstract class CKSDKAdapter {
    /** The code that CKSDK.onResult gets for a failed payment. */
    public static final int CODE_PAY_FAIL = 11;

    /**
     * PluginFactory calls this once per adapter class, right after getInstance.
     */
    public abstract void initSDK(Activity context, SDKParams params);

    public abstract void login();

    public abstract void pay(PayParams params);

    public abstract void exit(ExitIAPListener exitIAPListener);

    public abstract void moreGame();

    /** The CK server's order reply, each field as text. */
    public abstract void parseOrderInfo(RequestBean orderRequest, HashMap<String, String> orderInfo);

    public boolean isMusicEnabled() {
        return true;
    }

    /**
     * PayResult parses params.getPaySdk(), so paySdk must be set to decimal text first.
     */
    public void onPaySuccess(PayParams params) {
        CKSDK.getInstance().onPayResult(new PayResult(params));
    }

    public void onPayFail(String msg) {
        CKSDK.getInstance().onResult(CODE_PAY_FAIL, msg);
    }

    /**
     * Sends an order request to the CK server in the background and hands the reply to
     * parseOrderInfo on the main thread; no reply or an error reply ends in onPayFail.
     */
    public class GetOrderHttpAsyncTask extends AsyncTask<RequestBean, Void, HashMap<String, String>> {
        /**
         * parseOrderInfo gets this constructor bean, while the request sent is the one passed to
         * execute.
         */
        private RequestBean requestBean;

        public GetOrderHttpAsyncTask(Activity context, RequestBean requestBean) {
            this.requestBean = requestBean;
        }

        @Override
        protected HashMap<String, String> doInBackground(RequestBean... beans) {
            // A null reply counts as no reply and ends in onPayFail.
            String reply = HttpUtil.post(beans[0]);
            if (reply == null) {
                return null;
            }

            try {
                JSONObject json = new JSONObject(reply);
                HashMap<String, String> map = new HashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Non-string values are coerced to text, e.g. 600 becomes "600" and a nested
                    // object becomes its JSON text.
                    map.put(key, json.getString(key));
                }
                return map;
            } catch (Exception e) {
                LogUtil.i("CKSDKAdapter", "order reply not JSON: " + reply);
                return null;
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, String> result) {
            // Runs on the main thread. Both the no-reply and the non-JSON cases arrive here as
            // null.
            if (result == null) {
                CKSDKAdapter.this.onPayFail("下单失败");
            } else {
                CKSDKAdapter.this.parseOrderInfo(this.requestBean, result);
            }
        }
    }
}
