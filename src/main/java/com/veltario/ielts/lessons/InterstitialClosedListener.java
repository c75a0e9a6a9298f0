/*
 * Ad listener that, when the interstitial is closed, reaches the activity through the click
 * listener that created it and calls continueAfterAd.
 */
package com.veltario.ielts.lessons;

import com.google.android.gms.ads.AdListener;

class InterstitialClosedListener extends AdListener {

    final InterstitialClickListener parent;

    InterstitialClosedListener(InterstitialClickListener parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        parent.activity.continueAfterAd();
    }

}
