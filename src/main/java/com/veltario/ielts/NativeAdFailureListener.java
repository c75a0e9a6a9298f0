/*
 * Ad listener for the word of the day screen that, when a native ad fails, shows the error code in
 * a toast and loads an interstitial instead.
 */
package com.veltario.ielts;

import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

class NativeAdFailureListener extends AdListener {
    final WordOfTheDayActivity activity;

    NativeAdFailureListener(WordOfTheDayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // report the failure and fall back to an interstitial
        Toast.makeText(activity, "Failed to load native ad: "
                        + errorCode, Toast.LENGTH_SHORT).show();
        // The fallback happens on every failure, whatever the error code.
        activity.loadInterstitial();
    }
}
