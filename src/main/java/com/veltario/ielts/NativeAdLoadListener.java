/*
 * Fills the activity's existing native ad view when an ad loads, using the ad_unified_401 layout
 * and a button drawable picked by ButtonAdHelper for the activity.
 */
package com.veltario.ielts;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

class NativeAdLoadListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final MainActivity activity;
    final UnifiedNativeAdView adView;

    NativeAdLoadListener(MainActivity activity, UnifiedNativeAdView adView) {
        this.activity = activity;
        this.adView = adView;
    }

    @Override
    public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd loadedUnifiedNativeAd) {
        // Any Exception while filling the view is printed and caught here, so it does not
        // propagate out of the load callback.
        try {
            ButtonAdHelper.populateAdView(activity, loadedUnifiedNativeAd, adView, R.layout.ad_unified_401, ButtonAdHelper.pickButtonDrawable(activity, 5));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
