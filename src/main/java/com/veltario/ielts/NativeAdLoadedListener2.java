/*
 * When a unified native ad arrives for the word of the day screen, it inflates the 250 layout,
 * lets ButtonAdHelper fill it, and swaps it into the placeholder frame.
 */
package com.veltario.ielts;

import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

class NativeAdLoadedListener2 implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final WordOfTheDayActivity activity;

    NativeAdLoadedListener2(WordOfTheDayActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Show the ad.
        try {
            FrameLayout frameLayout =
                    (FrameLayout) activity.findViewById(R.id.fl_adplaceholder_word_of_the_day);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
                    .inflate(R.layout.ad_unified_250, null);
            // The button drawable comes from ButtonAdHelper with the fixed argument 3 and is
            // handed on for the ad's button.
            Drawable downloadButtonDrawable = ButtonAdHelper.pickButtonDrawable(activity, 3);
            ButtonAdHelper.populateAdView(activity, unifiedNativeAd, adView,
                    R.layout.ad_unified_250, downloadButtonDrawable);
            // Old content is removed only after the new view is fully populated, so a failure in
            // inflation or population leaves the previous ad in place.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
