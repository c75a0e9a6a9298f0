/*
 * Contract shared by the interstitial, rewarded and fallback ad controllers, which callers set up
 * with an intent and then show.
 */
package app.ads;

import android.content.Intent;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

public interface AdController {
    public InterstitialAd getInterstitialAd();
    public void show();
    public RewardedAd getRewardedAd();
    public void setIntent(Intent pendingIntent);
}
