/*
 * Ad listener for the main activity that swallows load errors and, on success, adds nothing beyond
 * the base class behaviour.
 */
package com.veltario.ielts;

import com.google.android.gms.ads.AdListener;

class MainAdListener extends AdListener {
    final MainActivity activity;

    MainAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Load failures are ignored.
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }
}
