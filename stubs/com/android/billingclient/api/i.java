// Billing stand-in for the store, which can't be had here; it answers unpaid (see c_2).
package com.android.billingclient.api;

import java.util.List;

/** What a sku details query asks for. */
public class i {
    final List<String> skus;

    private i(List<String> skus) {
        this.skus = skus;
    }

    public static a c() {
        return new a();
    }

    public static class a {
        private List<String> skus;

        public void b(List<String> skus) {
            this.skus = skus;
        }

        /** The sku type; the stand-in has in-app products only. */
        public void c(String skuType) { }

        public i a() {
            return new i(skus);
        }
    }
}
