/*
 * Keeps the premium flag under "premium". It reads false until setPremium stores true, and nothing
 * here resets it. apply saves asynchronously, but later reads in the same process see the value at
 * once.
 */
package com.solmeria;

import android.content.SharedPreferences;

/**
 * Whether the premium version is bought. Only a purchase that PremiumBilling restores sets it.
 */
final class PremiumStatus {
    private static final String PREMIUM_KEY = "premium";

    static boolean isPremium(SharedPreferences preferences) {
        return preferences.getBoolean(PREMIUM_KEY, false);
    }

    static void setPremium(SharedPreferences preferences) {
        preferences.edit().putBoolean(PREMIUM_KEY, true).apply();
    }

    private PremiumStatus() { }
}
