// Ad stand-in: the ad listener. The ad service is not rebuilt here.
package com.google.android.gms.ads;

public class AdListener {
    /**
     * Only the close callback; the real listener also has load callbacks.
     */
    public void onAdClosed() { }
}
