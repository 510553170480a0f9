// Ad stand-in: an interstitial ad that sends nothing anywhere. A request loads at once; showing
// it writes a log line and closes it again. The ad service is not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class k {
    private String adUnitId;
    private boolean loaded;
    private c_2 listener;

    public k(Context context) { }

    /** Sets the ad unit id. */
    public void f(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an ad. */
    public void c(e_2 request) {
        loaded = true;
    }

    /** Whether an ad is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Shows the loaded ad, which is closed at once. */
    public void i() {
        Log.i("InterstitialStandIn", "interstitial shown: " + adUnitId);
        loaded = false;
        if (listener != null)
            listener.B();
    }

    /** Sets the ad listener. */
    public void d(c_2 listener) {
        this.listener = listener;
    }
}
