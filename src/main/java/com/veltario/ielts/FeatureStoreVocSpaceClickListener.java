/*
 * Click handler that calls buyVocSpace on its feature store activity, whichever view was tapped.
 */
package com.veltario.ielts;

import android.view.View;

class FeatureStoreVocSpaceClickListener implements View.OnClickListener{
    final FeatureStoreActivity activity;

    FeatureStoreVocSpaceClickListener(FeatureStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.buyVocSpace();
    }
}
