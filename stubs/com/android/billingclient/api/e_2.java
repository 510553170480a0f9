// Billing stand-in for the store, which can't be had here; it answers unpaid (see c_2).
package com.android.billingclient.api;

/** Listens to the connection to the store. */
public interface e_2 {
    void a(g_2 billingResult);

    void b();
}
