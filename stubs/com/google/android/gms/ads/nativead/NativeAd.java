// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no reachable
// registry serves: the members the app calls. Ads load at once without a network; showing one
// reports it shown, then (rewarded) the reward, then dismissed, so the app's flows after an ad run.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

import java.util.ArrayList;
import java.util.List;

/** A text-only house ad: a headline, a body and a button, with no image, icon or rating. */
public class NativeAd {
    private final MediaContent mediaContent = new MediaContent();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public List<Image> getImages() {
        return new ArrayList<>();
    }

    /**
     * Every ad reads the same fixed text here, where the library returns the loaded ad's own
     * assets.
     */
    public String getHeadline() {
        return "Advertisement";
    }

    public String getBody() {
        return "";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }
}
