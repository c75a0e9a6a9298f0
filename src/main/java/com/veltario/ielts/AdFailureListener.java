/*
 * Reports a failed native ad load by showing a short toast with the numeric error code on the
 * more-apps activity.
 */
package com.veltario.ielts;

import android.widget.Toast;

import com.google.android.gms.ads.AdListener;

class AdFailureListener extends AdListener {
    
    final MoreAppsActivity activity;
    
    AdFailureListener(MoreAppsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAdFailedToLoad(int errorCode) {
        Toast.makeText(activity, "Failed to load native ad: "
                        + errorCode, Toast.LENGTH_SHORT).show();
    }
}
