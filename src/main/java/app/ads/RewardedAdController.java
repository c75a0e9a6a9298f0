/*
 * Keeps a rewarded ad loaded and reports each stage of its life to a RewardedAdListener. The
 * constructor starts the first load. Each successful load attaches the full-screen callback and
 * signals onAdLoaded, and each dismissal or show failure clears the ad and starts a new load with
 * the same unit id, so the controller cycles through load, show and reload. A load failure only
 * clears the field and starts no retry, so from then on show reports onAdNotReady for this
 * instance. The pending intent is ignored; all results go through the listener.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdController implements AdController {
    /**
     * Non-null only between a successful load and the next dismissal or show failure; show and
     * getRewardedAd read it.
     */
    private RewardedAd mRewardedAd;
    private AdRequest mAdRequest;
    private final RewardedAdListener listener;
    private final Activity activity;
    /**
     * Holds the most recent reward item; every reward overwrites it and nothing resets it.
     */
    private Object rewardData;

    public RewardedAdController(Activity activity, RewardedAdListener rewardedAdListener, String adId) {
        this.activity = activity;
        this.listener = rewardedAdListener;
        mAdRequest = new AdRequest.Builder().build();
        loadRewardedAd(adId);
    }

    private void setupFullScreenCallback() {
        mRewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        Log.d("AdsRewardedExist", "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("AdsRewardedExist", "Ad dismissed fullscreen content.");
                        // Keep the unit id so the next ad can be loaded after the reference is cleared
                        String adUnitId = mRewardedAd.getAdUnitId();
                        mRewardedAd = null;
                        // The listener hears about the dismissal before the reload starts; a later
                        // onAdLoaded follows only if that load succeeds.
                        listener.onAdDismissed();
                        loadRewardedAd(adUnitId);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("AdsRewardedExist", "Ad failed to show fullscreen content.");
                        // The listener hears that no ad is ready, and the next one is loaded.
                        String adUnitId = mRewardedAd.getAdUnitId();
                        mRewardedAd = null;
                        listener.onAdNotReady();
                        loadRewardedAd(adUnitId);
                    }

                    @Override
                    public void onAdImpression() {
                        Log.d("AdsRewardedExist", "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("AdsRewardedExist", "Ad showed fullscreen content.");
                        // onAdShown fires from the ad callback once the ad is on screen, not when
                        // show is called.
                        listener.onAdShown();
                    }
                });
    }

    private void loadRewardedAd(String adId) {
            Log.d("AdsRewardedExist", "loadRewardedAd(): activity==nul: " + (activity == null));
            Log.d("AdsRewardedExist", "loadRewardedAd(): adUnitId: " + adId);
            // The AdRequest built in the constructor is reused for every load.
            RewardedAd.load(activity, adId, mAdRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    mRewardedAd = ad;
                    Log.d("AdsRewardedExist", "Ad was loaded. mRewardedAdId: " + mRewardedAd.getAdUnitId());
                    setupFullScreenCallback();
                    // The callback is attached before the listener is notified, so a show
                    // triggered from onAdLoaded already has its dismissal handling in place.
                    listener.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d("AdsRewardedExist", loadAdError.toString());
                    // No retry here; the dismissal and show-failure callbacks are the only other
                    // places that start a load, and they need a loaded ad to fire.
                    mRewardedAd = null;
                }
            });
    }

    @Override
    public InterstitialAd getInterstitialAd() {
        return null;
    }

    @Override
    public void show() {
        // A show call made while a reload is still pending finds the field null and reports
        // onAdNotReady.
        if (mRewardedAd != null) {
            mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    Log.d("AdsRewardedExist", "The user earned the reward.");
                    // The SDK's rewardItem is kept in rewardData and passed to the listener.
                    rewardData = rewardItem;
                    // The listener receives the reward item typed as Object.
                    listener.onRewardEarned(rewardData);
                }
            });
        } else {
            Log.d("AdsRewardedExist", "The rewarded ad wasn't ready yet.");
            listener.onAdNotReady();
        }
    }

    @Override
    public RewardedAd getRewardedAd() {
        return mRewardedAd;
    }

    @Override
    public void setIntent(Intent pendingIntent) {

    }
}
