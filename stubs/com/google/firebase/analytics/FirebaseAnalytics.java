// Analytics stand-in: logs the user properties; sends nothing anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void setUserProperty(String name, String value) {
        // Only logs; the real method records the property for upload.
        Log.d("AnalyticsStandIn", name + "=" + value);
    }
}
