// Plain stand-in for Firebase Analytics: logs what it would send.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * A null params bundle throws here, unlike Firebase Analytics, which accepts null.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("analytics event " + name);
        for (String key : params.keySet()) {
            line.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i("FirebaseAnalytics", line.toString());
    }

    public void setUserProperty(String name, String value) {
        Log.i("FirebaseAnalytics", "analytics user property " + name + "=" + value);
    }
}
