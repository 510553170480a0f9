// Ad stand-in: the ad listener. The ad service is not rebuilt here.
package com.google.android.gms.ads;

public class c_2 {
    /** The ad was closed. */
    public void B() { }
}
