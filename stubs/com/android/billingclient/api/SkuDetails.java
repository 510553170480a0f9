// Billing stand-in for the store, which can't be had here; it answers unpaid (see c_2).
package com.android.billingclient.api;

/** A product of the catalogue, with its price. */
public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String c() {
        return sku;
    }

    public String b() {
        return price;
    }
}
