// Billing stand-in for the store, which can't be had here; it answers unpaid (see c_2).
package com.android.billingclient.api;

import java.util.List;

/** Listens to the sku details that a query finds. */
public interface j {
    void a(g_2 billingResult, List<SkuDetails> skuDetails);
}
