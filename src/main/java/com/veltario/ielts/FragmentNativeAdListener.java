/*
 * Receives a loaded native ad, inflates the ad_unified_250 layout, fills it through ButtonAdHelper
 * and puts it into the fragment's ad placeholder in place of earlier content.
 */
package com.veltario.ielts;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

class FragmentNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final TestsFragment fragment;

    FragmentNativeAdListener(TestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUnifiedNativeAdLoaded(com.google.android.gms.ads.formats.UnifiedNativeAd unifiedNativeAd) {
        // An ad can arrive after the fragment is detached, when getActivity() returns null; the ad
        // is then dropped.
        if (fragment.getActivity() != null) {
            FrameLayout adPlaceholder = fragment.getActivity().findViewById(R.id.fl_adplaceholder_test_fragment);

            // Inflated with no parent so the view can be added to the placeholder below.
            UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) fragment.getLayoutInflater().inflate(R.layout.ad_unified_250, null);
            ButtonAdHelper.populateAdView(fragment.getContext(), unifiedNativeAd, unifiedNativeAdView, R.layout.ad_unified_250, R.drawable.button_black_empty);

            // Clearing first keeps one ad in the placeholder even when loads finish more than
            // once.
            adPlaceholder.removeAllViews();
            adPlaceholder.addView(unifiedNativeAdView);
        }
    }
}
