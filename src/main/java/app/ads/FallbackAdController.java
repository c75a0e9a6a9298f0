/*
 * Controller used when no ad is shown: both getters return null, and show passes the stored intent
 * straight to the proceed listener.
 */
package app.ads;

import android.content.Intent;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class FallbackAdController implements AdController {
    private final AdProceedListener listener;
    private Intent pendingIntent;

    public FallbackAdController(AdProceedListener proceedListener) {
        this.listener = proceedListener;
    }

    @Override
    public InterstitialAd getInterstitialAd() {
        return null;
    }

    @Override
    public void show() {
        // If setIntent was never called, the listener receives null.
        listener.onProceed(pendingIntent);
    }

    @Override
    public RewardedAd getRewardedAd() {
        return null;
    }

    @Override
    public void setIntent(Intent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
