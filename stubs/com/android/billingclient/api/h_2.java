// Billing stand-in for the store, which can't be had here; it answers unpaid (see c_2).
package com.android.billingclient.api;

import java.util.List;

/** Listens to the purchases that a purchase flow updates. */
public interface h_2 {
    void a(g_2 billingResult, List<Purchase> purchases);
}
