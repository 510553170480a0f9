// Billing stand-in for the store, which can't be had here; it answers unpaid (see c_2).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An owned sku: purchased (state 1), acknowledged once c_2 acknowledges its token. */
public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    /** The purchase state. */
    public int b() {
        return 1;
    }

    public boolean f() {
        return c_2.acknowledgedTokens.contains(c());
    }

    /** The purchase token. */
    public String c() {
        return "token-" + sku;
    }

    /** The skus bought. */
    public ArrayList<String> e() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    /** The answer to a purchases query. */
    public static class a {
        private final List<Purchase> purchases;

        a(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> a() {
            return purchases;
        }
    }
}
