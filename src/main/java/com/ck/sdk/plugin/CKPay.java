package com.ck.sdk.plugin;

import com.ck.sdk.PluginFactory;

/**
 * The pay plugin: starts the pay adapter of the plugin config and keeps the times of the last pay
 * call and the last paid order.
 */
public class CKPay {
    private static CKPay instance;
    private long callPayTime;
    private long paySuccessTime;

    private CKPay() {
    }

    public static CKPay getInstance() {
        if (instance == null) {
            instance = new CKPay();
        }

        return instance;
    }

    public void init() {
        // The returned adapter isn't kept here. PluginFactory caches it, and later lookups return
        // the same initialised one.
        PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_PAY);
    }

    public void setCallPayTime(long callPayTime) {
        this.callPayTime = callPayTime;
    }

    public void setPaySuccessTime(long paySuccessTime) {
        this.paySuccessTime = paySuccessTime;
    }
}
