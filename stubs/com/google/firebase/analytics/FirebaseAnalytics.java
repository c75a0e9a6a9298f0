// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no reachable
// registry serves: the members the app calls, writing events to the Android log instead of the service.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i("Analytics", name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        Log.i("Analytics", name + " = " + value);
    }
}
