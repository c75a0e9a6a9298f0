/*
 * Click handler that calls buyPremium on its feature store activity, whichever view was tapped.
 */
package com.veltario.ielts;

import android.view.View;

class FeatureStorePremiumClickListener implements View.OnClickListener{
    final FeatureStoreActivity activity;

    FeatureStorePremiumClickListener(FeatureStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.buyPremium();
    }
}
