// Billing stand-in for the store, which can't be had here; it answers unpaid (see c_2).
package com.android.billingclient.api;

/** What a purchase flow buys. */
public class f_2 {
    final SkuDetails skuDetails;

    private f_2(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static a b() {
        return new a();
    }

    public static class a {
        private SkuDetails skuDetails;

        public void b(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
        }

        public f_2 a() {
            return new f_2(skuDetails);
        }
    }
}
