/*
 * Loads one interstitial ad in the constructor. On show it displays that ad if loaded, and
 * otherwise hands the stored intent straight to the proceed listener. The ad is used once:
 * dismissal or a show failure clears the reference and calls the listener with the pending intent,
 * and nothing here loads a replacement. Each display increments a counter in the appUsing
 * preferences and reports it along with the day count from UserData. setIntent must be called
 * before show, because the intent is read when the flow ends.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.anim.UsageReporter;
import app.model.UserData;

public class InterstitialAdController implements AdController {
    /**
     * Null until the load callback fires, after a load failure, and after the ad is dismissed or
     * fails to show.
     */
    private InterstitialAd interstitialAd;
    private final AdProceedListener listener;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private Intent pendingIntent;
    private final Activity activity;

    public InterstitialAdController(Activity activity, AdProceedListener proceedListener, String adId) {
        this.activity = activity;
        this.listener = proceedListener;
        prefs = activity.getSharedPreferences("appUsing", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; a show call before onAdLoaded finds the field null and proceeds
        // without an ad.
        InterstitialAd.load(activity, adId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // The callback is attached as soon as the ad arrives, so the dismissal and
                        // failure events reach the listener.
                        attachFullScreenCallback();
                        Log.i("AdsInterstitialExist", "onAdLoaded: "+ad.getAdUnitId());
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("AdsInterstitialExist", loadAdError.toString());
                        interstitialAd = null;
                    }
                });
    }

    private void attachFullScreenCallback() {
        interstitialAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        Log.d("AdsInterstitialExist", "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.d("AdsInterstitialExist", "Ad dismissed fullscreen content.");
                        // Clearing the field makes a later show call proceed directly instead of
                        // reusing this ad.
                        interstitialAd = null;
                        listener.onProceed(pendingIntent);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("AdsInterstitialExist", "Ad failed to show fullscreen content.");
                        // Clears the ad and goes on as after a dismissal.
                        interstitialAd = null;
                        listener.onProceed(pendingIntent);
                    }

                    @Override
                    public void onAdImpression() {
                        Log.d("AdsInterstitialExist", "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("AdsInterstitialExist", "Ad showed fullscreen content.");
                    }
                });
    }

    @Override
    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    @Override
    public void show() {
        if(interstitialAd != null){
            interstitialAd.show(activity);
            // The count rises when show is requested, before the ad reports that it appeared, so a
            // show that later fails still counts; for example, a stored 4 becomes 5, which is then
            // written and reported.
            int timesShown = prefs.getInt("adsInterstitialShown", 0);
            timesShown++;
            prefsEditor.putInt("adsInterstitialShown", timesShown); // Storing integer
            // apply writes to disk in the background, but the in-memory value seen by the next
            // getInt is already updated.
            prefsEditor.apply();

            // The reported pair is the new count and the day count UserData returns for this
            // activity.
            int dayUsing = UserData.instance.getKDays(activity);

            UsageReporter.getInstance(activity)
                .report(timesShown,dayUsing);

        }else{
            // With no loaded ad the caller still proceeds at once, so a failed or slow load does
            // not hold up navigation.
            listener.onProceed(pendingIntent);
        }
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
