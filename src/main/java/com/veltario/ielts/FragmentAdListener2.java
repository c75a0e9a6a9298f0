/*
 * Ad listener for the learn fragment's ad area. When loading fails it shows a fallback container
 * with either the promo or the regular layout, chosen by the user's premium flag. When an ad loads
 * it reveals the native ad placeholder and asks the fragment to load a native ad.
 */
package com.veltario.ielts;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.veltario.ielts.data2.UserData;
import com.google.android.gms.ads.AdListener;

class FragmentAdListener2 extends AdListener{
    final LearnFragment fragment;
    final RelativeLayout adContainer;
    final LinearLayout promoLayout;
    final LinearLayout regularLayout;

    FragmentAdListener2(LearnFragment fragment, RelativeLayout adContainer, LinearLayout promoLayout, LinearLayout regularLayout) {
        this.fragment = fragment;
        this.adContainer = adContainer;
        this.promoLayout = promoLayout;
        this.regularLayout = regularLayout;
    }


    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }


    @Override
    public void onAdFailedToLoad(int i) {
        adContainer.setVisibility(View.VISIBLE);
        if (UserData.instance.isPremium()) {
            promoLayout.setVisibility(View.GONE);
            regularLayout.setVisibility(View.VISIBLE);
        } else {
            promoLayout.setVisibility(View.VISIBLE);
            regularLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // getActivity returns null once the fragment is detached, and nothing is done then. The
        // fragment's tonePool, pendingIndex and mode are read at the moment the ad loads.
        if(fragment.getActivity() != null) {
            FrameLayout frameLayout = fragment.getActivity().findViewById(R.id.fl_adplaceholder_learn_fragment);
            fragment.showLayoutAnimated(frameLayout);
            fragment.loadNativeAd(fragment.tonePool, fragment.pendingIndex, fragment.mode);
        }
    }
}
