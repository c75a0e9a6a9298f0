/*
 * Once a unified native ad loads, inflates an ad view and passes it to ButtonAdHelper to fill with
 * the ad's content and the install-button drawable. It then puts that view in the activity's ad
 * placeholder frame in place of anything already there.
 */
package com.veltario.ielts;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    final MoreAppsActivity activity;

    NativeAdLoadedListener(MoreAppsActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when a unified native ad has loaded successfully.
     *
     * @param unifiedNativeAd The loaded native ad.
     */
    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Show the ad.
        FrameLayout frameLayout =
                (FrameLayout) activity.findViewById(R.id.fl_adplaceholder);
        // Inflated without a parent so it can be added to the placeholder below; the same layout
        // id also goes to the helper.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                .inflate(R.layout.ad_unified_400, null);
        ButtonAdHelper.populateAdView(
                activity,
                unifiedNativeAd, adView,
                R.layout.ad_unified_400, R.drawable.button_install_new_app
        );
        // Clearing first keeps a single ad in the placeholder if this runs again.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
