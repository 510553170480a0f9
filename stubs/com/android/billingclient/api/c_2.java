// Billing stand-in for the store, which can't be had here; it answers unpaid (see c_2).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The billing client. The store holds a catalogue (sku to price) and the owned skus, both empty:
 * only a test's own call fills them, so the store answers unpaid. Answers come at once.
 */
public class c_2 {
    public static final Map<String, String> catalogue = new HashMap<>();
    public static final Set<String> owned = new HashSet<>();
    static final Set<String> acknowledgedTokens = new HashSet<>();

    private final h_2 purchasesListener;
    private boolean ready;

    private c_2(h_2 purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static a d(Context context) {
        return new a();
    }

    /** Connects to the store. */
    public void g(e_2 stateListener) {
        ready = true;
        stateListener.a(new g_2(0));
    }

    /** Whether it is connected. */
    public boolean b() {
        return ready;
    }

    /** The owned purchases. */
    public Purchase.a e(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : owned)
            purchases.add(new Purchase(sku));
        return new Purchase.a(purchases);
    }

    /** Answers the asked skus that the catalogue holds, with their prices. */
    public void f(i params, j listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus)
            if (catalogue.containsKey(sku))
                details.add(new SkuDetails(sku, catalogue.get(sku)));
        listener.a(new g_2(0), details);
    }

    /** The purchase flow: bought when the sku is owned, else cancelled. */
    public void c(Activity activity, f_2 params) {
        String sku = params.skuDetails.c();
        if (owned.contains(sku))
            purchasesListener.a(new g_2(0), Collections.singletonList(new Purchase(sku)));
        else
            purchasesListener.a(new g_2(1), null);
    }

    /** Acknowledges a purchase. */
    public void a(com.android.billingclient.api.a params, b listener) {
        acknowledgedTokens.add(params.purchaseToken);
        listener.a(new g_2(0));
    }

    public static class a {
        private h_2 listener;

        public void b() { }

        public void c(h_2 listener) {
            this.listener = listener;
        }

        public c_2 a() {
            return new c_2(listener);
        }
    }
}
