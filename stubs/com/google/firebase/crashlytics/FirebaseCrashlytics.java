// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which no reachable
// registry serves: the members the app calls, writing to the Android log instead of the service.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("Crashlytics", message);
    }

    public void setCustomKey(String key, int value) {
        Log.i("Crashlytics", key + " = " + value);
    }

    public void setCustomKey(String key, boolean value) {
        Log.i("Crashlytics", key + " = " + value);
    }

    public void setCustomKey(String key, String value) {
        Log.i("Crashlytics", key + " = " + value);
    }
}
