// Ad stand-in: an ad request, with its builder. The ad service is not rebuilt here.
package com.google.android.gms.ads;

public class e_2 {
    public static class a {
        public e_2 d() {
            return new e_2();
        }
    }
}
