/*
 * Like VideoEndCallback, its end-of-video handler only calls the inherited method.
 */
package com.veltario.ielts;

import com.google.android.gms.ads.VideoController;

final class VideoEndCallbackAlt extends VideoController.VideoLifecycleCallbacks {
    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
    }
}
