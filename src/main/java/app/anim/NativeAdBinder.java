/*
 * Styles and fills Google native ad views. pickButtonDrawable draws a random percentage and maps
 * it through configured bands to a call-to-action background. populateAd chooses a filler by the
 * layout resource id the NativeAdView was inflated from. Each filler registers asset views, sets
 * texts, applies the button background with a matching text colour, and hides a missing icon or
 * rating. It calls setNativeAd last. The static adLoaded flag is shared process-wide and is set
 * only by the advanced filler.
 */
package app.anim;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veltario.ielts.R;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

import app.model.AdsData;

public class NativeAdBinder {

    /**
     * Becomes true the first time an ad_unified_400 or ad_unified_401 layout is filled; nothing
     * here sets it back to false.
     */
    private static boolean adLoaded = false;

    /**
     * button_black_empty gets the main text colour so its label stays readable on that background;
     * every other drawable gets white text.
     */
    private static int getButtonTextColor(int drawableButton) {
        switch (drawableButton) {
            case R.drawable.button_black_empty:
                return R.color.textColorMAIN;
            default:
                return R.color.white;
        }
    }

    /**
     * Reports whether any advanced-layout ad has been bound in this process, not whether a
     * particular view holds one.
     */
    public static boolean isAdLoaded() {
        return adLoaded;
    }

    // Picks the call-to-action background by random number against the configured percentage thresholds.
    public static int pickButtonDrawable(Context context, int adType) {
        // Ad settings are loaded before AdsData.current is read below.
        AdsData.loadAds(context);
        // Math.random() is in [0, 1), so after the cast number is 0 to 99, read as a percentage.
        int number = (int) (Math.random() * 100);
        switch (adType) {
            // The six getters act as ascending cumulative cut points, each band being [previous,
            // next). Example with 20, 40, 60, 70, 80, 90: number 65 lies in [60, 70) and gives
            // button_purpur. If the values are not ascending, a band can be empty and the draw
            // falls through to a later one.
            case 0:
                if (number < AdsData.current.getDismissCount()) {
                    return R.drawable.button_black_empty;
                } else if (number >= AdsData.current.getDismissCount() && number < AdsData.current.getLoadTimeout()) {
                    return R.drawable.batton_premium_main;
                } else if (number >= AdsData.current.getLoadTimeout() && number < AdsData.current.getCloseDelay()) {
                    return R.drawable.main_lesson_button_enable;
                } else if (number >= AdsData.current.getCloseDelay() && number < AdsData.current.getRewardDelay()) {
                    return R.drawable.button_purpur;
                } else if (number >= AdsData.current.getRewardDelay() && number < AdsData.current.getSkipDelay()) {
                    return R.drawable.button_black;
                } else if (number >= AdsData.current.getSkipDelay() && number < AdsData.current.getHintCount()) {
                    return R.drawable.button_premium_promo;
                } else {
                    return R.drawable.button_black_empty;
                }
            case 1:
                // Makes its own draw with a fixed 40/20/20/20 split instead of the configured
                // bands. The value is 0 to 99, so one of the four ranges always matches.
                int first_ad_group_number = (int) (Math.random() * 100);
                if (first_ad_group_number < 40) {
                    return R.drawable.button_black_empty;
                } else if (first_ad_group_number >= 40 && first_ad_group_number < 60) {
                    return R.drawable.button_premium_promo;
                } else if (first_ad_group_number >= 60 && first_ad_group_number < 80) {
                    return R.drawable.batton_premium_main;
                } else if (first_ad_group_number >= 80 && first_ad_group_number < 100) {
                    return R.drawable.main_lesson_button_enable;
                } else {
                    return R.drawable.main_lesson_button_enable;
                }
            case 2:
                // Makes a fresh draw. getUnlockCount is the percentage chance of
                // button_premium_promo; otherwise the empty black button is used.
                number = (int) (Math.random() * 100);
                if (number < AdsData.current.getUnlockCount()) {
                    return R.drawable.button_premium_promo;
                } else {
                    return R.drawable.button_black_empty;
                }
            case 3:
                // Same bands and draw as type 0.
                if (number < AdsData.current.getDismissCount()) {
                    return R.drawable.button_black_empty;
                } else if (number >= AdsData.current.getDismissCount() && number < AdsData.current.getLoadTimeout()) {
                    return R.drawable.batton_premium_main;
                } else if (number >= AdsData.current.getLoadTimeout() && number < AdsData.current.getCloseDelay()) {
                    return R.drawable.main_lesson_button_enable;
                } else if (number >= AdsData.current.getCloseDelay() && number < AdsData.current.getRewardDelay()) {
                    return R.drawable.button_purpur;
                } else if (number >= AdsData.current.getRewardDelay() && number < AdsData.current.getSkipDelay()) {
                    return R.drawable.button_black;
                } else if (number >= AdsData.current.getSkipDelay() && number < AdsData.current.getHintCount()) {
                    return R.drawable.button_premium_promo;
                } else {
                    return R.drawable.button_black_empty;
                }
            case 4:
                // Type 4 and any unknown type always use the install button.
                return R.drawable.button_install_new_app;
            case 5:
                // Like type 0 but without the first band: a draw below getLoadTimeout gives
                // batton_premium_main, and one above the last cut point gives
                // main_lesson_button_enable.
                if (number < AdsData.current.getLoadTimeout()) {
                    return R.drawable.batton_premium_main;
                } else if (number >= AdsData.current.getLoadTimeout() && number < AdsData.current.getCloseDelay()) {
                    return R.drawable.main_lesson_button_enable;
                } else if (number >= AdsData.current.getCloseDelay() && number < AdsData.current.getRewardDelay()) {
                    return R.drawable.button_purpur;
                } else if (number >= AdsData.current.getRewardDelay() && number < AdsData.current.getSkipDelay()) {
                    return R.drawable.button_black;
                } else if (number >= AdsData.current.getSkipDelay() && number < AdsData.current.getHintCount()) {
                    return R.drawable.button_premium_promo;
                } else {
                    return R.drawable.main_lesson_button_enable;
                }
            default:
                return R.drawable.button_install_new_app;
        }
    }

    public static void populateAd(Context context,
                                  NativeAd unifiedNativeAd,
                                  NativeAdView adView,
                                  int ty_pe,
                                  int drawable_button) {
        // The switch key is a layout resource id, so the caller passes the layout it inflated
        // adView from. For an id not listed here, nothing is bound and setNativeAd is not called.
        // ad_unified_100 and ad_facebook_200 share the basic filler.
        switch (ty_pe) {
            case R.layout.ad_unified_120:
                populateVideoAd(context, unifiedNativeAd, adView, drawable_button);
                break;
            case R.layout.ad_unified_100:
                populateBasicAd(context, unifiedNativeAd, adView, drawable_button);
                break;
            case R.layout.ad_unified_250:
                populateImageAd(context, unifiedNativeAd, adView, drawable_button);
                break;
            case R.layout.ad_unified_400:
                // Passing 0 tells the advanced filler to keep the button styling defined in the
                // layout.
                populateAdvancedAd(context, unifiedNativeAd, adView, 0);
                break;
            case R.layout.ad_unified_401:
                populateAdvancedAd(context, unifiedNativeAd, adView, drawable_button);
                break;
            case R.layout.ad_facebook_200:
                populateBasicAd(context, unifiedNativeAd, adView, drawable_button);
                break;
        }
    }

    /**
     * Fills a layout with one large visual: video through the MediaView when there is video
     * content, otherwise the first image. The call_to_action view must be a Button, or the casts
     * throw ClassCastException.
     */
    private static void populateImageAd(Context context,
                                        NativeAd unifiedNativeAd,
                                        NativeAdView adView,
                                        int drawable_button) {
        // Get the video controller for the ad.
        VideoController vc = unifiedNativeAd.getMediaContent().getVideoController();

        // The callback only defers to the default onVideoEnd behaviour.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Apply the image asset.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImage = adView.findViewById(R.id.ad_image);
        // setClipToOutline exists only from API 21, so older devices show the image without
        // outline clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mainImage.setClipToOutline(true);
        }

        // Show the video if there is one, otherwise the first image.
        if (vc.hasVideoContent()) {
            // Only one of the two views is registered with the ad view; the other is hidden so the
            // slot holds one visual.
            adView.setMediaView(mediaView);
            mainImage.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImage);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = unifiedNativeAd.getImages();
            // An ad without images leaves the image view hidden.
            if (images.size() > 0) {
                mainImage.setImageDrawable(images.get(0).getDrawable());
            } else mainImage.setVisibility(View.GONE);

        }

        // Asset views are registered before their text is set, because the getters below read them
        // back from adView.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        ((Button) adView.getCallToActionView()).setBackground(context.getResources().getDrawable(drawable_button));
        ((Button) adView.getCallToActionView()).setTextColor(context.getResources().getColor(getButtonTextColor(drawable_button)));
        // Binding comes after every asset view is registered and filled, so the ad view tracks the
        // finished views.
        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * Fills a compact layout with icon, rating and advertiser slots. It registers the ad's video
     * controller callback, but no MediaView is registered.
     */
    private static void populateVideoAd(Context context,
                                        NativeAd unifiedNativeAd,
                                        NativeAdView adView,
                                        int drawable_button) {
        VideoController vc = unifiedNativeAd.getMediaContent().getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        ((Button) adView.getCallToActionView()).setBackground(context.getResources().getDrawable(drawable_button));
        ((Button) adView.getCallToActionView()).setTextColor(context.getResources().getColor(getButtonTextColor(drawable_button)));

        // The view is set back to VISIBLE when an icon exists, so a view hidden by an earlier bind
        // of the same layout shows again.
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The rating is a Double; floatValue() converts it for the RatingBar.
        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * Same binding as the compact video filler but without touching the video controller. It
     * serves both the 100 and facebook_200 layouts.
     */
    private static void populateBasicAd(Context context,
                                        NativeAd unifiedNativeAd,
                                        NativeAdView adView,
                                        int drawable_button) {
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        ((Button) adView.getCallToActionView()).setBackground(context.getResources().getDrawable(drawable_button));
        ((Button) adView.getCallToActionView()).setTextColor(context.getResources().getColor(getButtonTextColor(drawable_button)));

        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * The fullest filler: media or image, all texts, icon, rating and advertiser. Each view is set
     * visible or hidden explicitly, so the layout can be filled again without state left over from
     * an earlier ad.
     */
    private static void populateAdvancedAd(Context context,
                                           NativeAd unifiedNativeAd,
                                           NativeAdView adView,
                                           int drawable_button) {
        // Get the video controller for the ad.
        VideoController vc = unifiedNativeAd.getMediaContent().getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImage = adView.findViewById(R.id.ad_image);
        // Show the video if there is one, otherwise the first image.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            // Visibility is set in both branches because a previous ad may have hidden the other
            // view.
            mediaView.setVisibility(View.VISIBLE);
            mainImage.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImage);
            mainImage.setVisibility(View.VISIBLE);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = unifiedNativeAd.getImages();

            if (images.size() > 0) {
                mainImage.setImageDrawable(images.get(0).getDrawable());
            } else mainImage.setVisibility(View.GONE);

        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        // Headline, body and button are forced visible because the layout may start them hidden
        // until an ad arrives.
        adView.getHeadlineView().setVisibility(View.VISIBLE);
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        adView.getBodyView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        adView.getCallToActionView().setVisibility(View.VISIBLE);

        // 0 means no override: the layout's own button background and text colour stay.
        if (drawable_button != 0) {
            ((Button) adView.getCallToActionView()).setBackground(context.getResources().getDrawable(drawable_button));
            ((Button) adView.getCallToActionView()).setTextColor(context.getResources().getColor(getButtonTextColor(drawable_button)));
        }

        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Only this filler writes the advertiser text; a null advertiser hides the view.
        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Set before setNativeAd, so isAdLoaded reports true once the views are filled.
        adLoaded = true;
        adView.setNativeAd(unifiedNativeAd);
    }
}
