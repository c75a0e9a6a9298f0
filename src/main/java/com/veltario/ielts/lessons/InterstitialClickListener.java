/*
 * Click handler that moves the lesson on past an interstitial: if the ad is loaded it registers
 * InterstitialClosedListener and calls PinkiePie.DianePie(), otherwise it closes the dialog and
 * continues at once.
 */
package com.veltario.ielts.lessons;

import android.app.Dialog;
import android.view.View;

import com.PinkiePie;
import com.google.android.gms.ads.InterstitialAd;

class InterstitialClickListener implements View.OnClickListener {

    final Lesson0Activity activity;
    final Dialog dialog;

    InterstitialClickListener(Lesson0Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (activity.interstitialAd.isLoaded()) {
            // Registered before the call below, so that closing the ad reaches continueAfterAd
            // through the activity stored in this listener.
            activity.interstitialAd.setAdListener(new InterstitialClosedListener(this));
            InterstitialAd interstitialAd = activity.interstitialAd;
            PinkiePie.DianePie();
        } else {
            dialog.cancel();
            activity.continueAfterAd();
        }
    }

}
