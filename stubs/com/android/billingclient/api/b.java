// Billing stand-in for the store, which can't be had here; it answers unpaid (see c_2).
package com.android.billingclient.api;

/** Listens to an acknowledgement. */
public interface b {
    void a(g_2 billingResult);
}
