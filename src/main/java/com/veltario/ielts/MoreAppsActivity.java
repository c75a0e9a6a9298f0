/*
 * Lists companion apps. Tapping one logs an analytics event, raises a matching display flag in the
 * stored ad settings, and opens that app's store page, falling back to the web store when no app
 * handles the market link. On creation it also loads a native ad into a placeholder, but only for
 * users who are not subscribed and are online. The ad view is added to the layout at once and
 * filled in when the ad arrives.
 */
package com.veltario.ielts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.anim.NativeAdBinder;
import app.model.AdsData;
import app.model.UserData;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MoreAppsActivity extends AppCompatActivity {

    private FirebaseAnalytics analytics;

    private void loadAdsIfOnline() {
        // Ad settings are loaded whatever the subscription state; only the native ad request
        // depends on it.
        AdsData.loadAds(this);
        if (!UserData.instance.isSubscribed(this)){
            if (isNetworkAvailable(this)) {
                loadAdSafely();
            }
        }
    }

    /**
     * Each known key sets one flag on AdsData.current, reloading first so the other saved flags
     * are kept; an unmatched key saves the settings unchanged.
     */
    private void setSelectedApp(String app) {
        AdsData.loadAds(this);
        switch (app) {
            case "idioms":
                AdsData.current.setShowExit(true);
                break;
            case "phrasalVerbs":
                AdsData.current.setShowVideo(true);
                break;
            case "english3000":
                AdsData.current.setShowNative(true);
                break;
            case "irr":
                AdsData.current.setShowOffer(true);
                break;
            case "toefl":
                AdsData.current.setShowPopup(true);
                break;
        }
        AdsData.saveAds(this);
    }

    /**
     * Maps click keys to package suffixes: "irr" becomes "irregularverbs", while "idioms" and
     * "toefl" pass through unchanged.
     */
    private String getPackageSuffix(String app) {
        if (app.equals("english3000")) {
            return "englishvocabulary";
        }
        if (app.equals("phrasalVerbs")) {
            return "phrasalverbs";
        }
        if (app.equals("irr")) {
            return "irregularverbs";
        }
        return app;
    }

    private void openAppStore(String app) {
        // The same path serves both the market scheme and the web fallback; the percent-encoded
        // referrer carries the AdsData subject as utm_medium.
        String openLink = "details?id=com.example."+getPackageSuffix(app)+
                "&referrer=utm_source%3Dmore_apps_sharing%26utm_medium%3D"+ AdsData.getSubject();

        Intent openAppIntent = new Intent(Intent.ACTION_VIEW);
        openAppIntent.setData(Uri.parse("market://" + openLink));

        Bundle installingApp = new Bundle();
        installingApp.putString("app", app);
        installingApp.putString("link", "More apps");
        analytics.logEvent("try_more_apps", installingApp);

        // The flag is saved before the store opens, so it persists even if neither intent can
        // start.
        setSelectedApp(app);

        try {
            startActivity(openAppIntent);
        } catch (ActivityNotFoundException anfe) {
            // Reached only when nothing handles the market scheme; a failure here is not caught.
            Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + openLink));
            startActivity(openBrowserIntent);
        }
    }

    /**
     * Each click handler passes a key that both setSelectedApp and getPackageSuffix recognize.
     */
    public void onClickIdioms(View v) {
        openAppStore("idioms");
    }
    public void onClickEnglish3000(View v) {
        openAppStore("english3000");
    }
    public void onClickPhrasalVerbs(View v) {
        openAppStore("phrasalVerbs");
    }
    public void onClickIrregularVerbs(View v) {
        openAppStore("irr");
    }
    public void onClickToefl(View v) {
        openAppStore("toefl");
    }

    private static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and is connected or connecting; a null manager
        // or no active network gives false.
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_more_apps);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.more_apps));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        analytics = FirebaseAnalytics.getInstance(this);
        loadAdsIfOnline();
    }

    /**
     * Any exception while inflating, building or requesting the ad is printed, so the screen still
     * opens without an ad.
     */
    private void loadAdSafely() {
        try {
            loadNativeAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void loadNativeAd() {
        // Inflated without a parent, then attached to the placeholder at the end of this method.
        final NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_400, null);

        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // A failure while filling the view is only printed, leaving the inflated view in
                // place unfilled.
                try {
                    NativeAdBinder.populateAd(MoreAppsActivity.this, nativeAd,
                            adView, R.layout.ad_unified_400, R.drawable.button_install_new_app);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        // The empty listener keeps the default callbacks.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

        // The placeholder is cleared so only this ad view shows; this runs right after the request
        // is issued, before the ad arrives.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
