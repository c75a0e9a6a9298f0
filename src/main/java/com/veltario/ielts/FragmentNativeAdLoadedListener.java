/*
 * When a unified native ad arrives, inflates the ad_unified_120 layout and fills it through
 * ButtonAdHelper with a button drawable picked for index 0. It then makes that view the only child
 * of the learn fragment's ad placeholder frame.
 */
package com.veltario.ielts;

import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

class FragmentNativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    final LearnFragment fragment;

    FragmentNativeAdLoadedListener(LearnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        if(fragment.getActivity() != null) {
            FrameLayout frameLayout = fragment.getActivity().findViewById(R.id.fl_adplaceholder_learn_fragment);
            UnifiedNativeAdView adView = (UnifiedNativeAdView) fragment.getLayoutInflater()
                    .inflate(R.layout.ad_unified_120, null);
            ButtonAdHelper.populateAdView(fragment.getContext(), unifiedNativeAd, adView, R.layout.ad_unified_120,
                    ButtonAdHelper.pickButtonDrawable(fragment.getActivity(), 0));
            // Clearing first makes a later ad replace the previous one instead of being added
            // beside it.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }
    }
}
