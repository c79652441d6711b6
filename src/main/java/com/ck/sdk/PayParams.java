package com.ck.sdk;

/**
 * What the game asks to buy: the product (a numeric id), its price and the game's extension
 * text; the adapter records the pay SDK type that served it.
 */
public class PayParams {
    /**
     * The product id is numeric text.
     */
    private String productId;
    private int price;
    private String extension;
    /**
     * Set by the adapter that serves the pay. PayResult parses it with Integer.parseInt, so it
     * must be decimal text before onPaySuccess.
     */
    private String paySdk;

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getPrice() {
        return this.price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getExtension() {
        return this.extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPaySdk() {
        return this.paySdk;
    }

    public void setPaySdk(String paySdk) {
        this.paySdk = paySdk;
    }
}
