package com.ck.sdk;

/**
 * A paid order, made from the PayParams it was paid with.
 */
public class PayResult {
    private int paySdkType;
    private int price;

    public PayResult(PayParams params) {
        // Null or non-numeric paySdk throws NumberFormatException here.
        this.paySdkType = Integer.parseInt(params.getPaySdk());
        this.price = params.getPrice();
    }

    public int getPaySdkType() {
        return this.paySdkType;
    }

    public int getPrice() {
        return this.price;
    }
}
