/*
 * Builds a cross-promotion dialog that offers one of four other apps. The constructor initialises
 * AdConfig and parses a comma-separated list of integer thresholds. It then picks an offer by a
 * random roll against those thresholds and fills the layout of an inner Dialog, which is what
 * actually appears. show() displays that inner dialog only when an offer was picked, and it raises
 * and saves the shown count that caps future offers. applyAppChoice marks an app by key in
 * AdConfig and saves it.
 */
package com.veltario.ielts.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltario.ielts.R;
import com.veltario.ielts.data2.AdConfig;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;

public class MoreAppsDialog extends Dialog {

    // to work
    Context context;
    /**
     * The dialog that is actually displayed; show() and the cancel button act on this one, not on
     * the outer Dialog.
     */
    Dialog dialog;

    // to set up
    private String appIds;
    /**
     * Store path plus a campaign referrer for the chosen app; it stays empty when no offer is
     * picked.
     */
    String linkUrl = "";
    String storeUrl = "http://play.google.com/store/apps/";
    String marketUrl = "market://";

    // values
    private int imageResId = R.drawable.image_oxford;
    private int iconResId = R.drawable.ic_more_apps_oxford;
    private String titleText = "";
    private String descriptionText = "";
    /**
     * Set to false by chooseApp when no app qualifies; show() then does nothing.
     */
    private boolean hasOffer = true;

    // analytics
    FirebaseAnalytics analytics;
    Bundle analyticsParams;

    /**
     * counts how many times ad was shown to user
     */
    private int showCount = 0;


    public MoreAppsDialog(Context context, String appIds) {
        super(context);

        this.dialog = new Dialog(context);
        this.context = context;
        this.appIds = appIds;

        // Must come before chooseApp, which reads AdConfig counters and campaign.
        AdConfig.init(context);

        /** Obtain the FirebaseAnalytics instance. */
        analytics = FirebaseAnalytics.getInstance(context);
        analyticsParams = new Bundle();
        analyticsParams.putString("link", "Dialog");

        // chooseApp runs before setupViews because the views take the image, icon and texts it
        // picks.
        ArrayList<Integer> percentages = parseAppIds();
        chooseApp(percentages);
        setupViews();
    }


    /**
     * Each part must be a plain integer: "10, 20" fails in parseInt because of the space.
     * chooseApp reads up to four values, by index 0 to 3.
     */
    private ArrayList<Integer> parseAppIds() {

        ArrayList<Integer> percentages = new ArrayList<>();
        String[] separatedIds = appIds.split(",");
        for (String id : separatedIds) {
            int idInt = Integer.parseInt(id);
            percentages.add(idInt);
        }
        // sort percentage from the smallest to highest value
        Collections.sort(percentages);

        return percentages;
    }


    /**
     * A key matching no case changes nothing, but AdConfig is still saved.
     */
    void applyAppChoice(String appChoice) {

        /**
         * mark the chosen app and save it
         */
        switch (appChoice) {
            case "english3000":
                AdConfig.AdCounters.setEnglish3000(true);
                break;
            case "toefl":
                AdConfig.AdCounters.setToefl(true);
                break;
            case "phrasalVerbs":
                AdConfig.AdCounters.setPhrasalVerbs(true);
                break;
            case "idioms":
                AdConfig.AdCounters.setIdioms(true);
                break;
        }
        AdConfig.save(context);
    }


    /**
     * Each threshold acts as a cumulative upper bound on a roll from 0 to 99. With 25,50,75,100, a
     * roll of 40 fails the first check and passes the toefl check unless toefl is unlocked. In
     * that case it falls through to phrasal verbs at 75. Unlocked apps therefore pass their band
     * to the next app.
     */
    private void chooseApp(ArrayList<Integer> percentages) {

        int percentage = (int) (Math.random() * 100);
        boolean showAd;
        /**
         * get number of ads shown
         */
        showCount = AdConfig.AdCounters.getShownCount();
        /**
         * don't show more than 8 ads
         */
        if (showCount < 8) {
            showAd = true;
        } else {
            showAd = false;
        }

        // The roll must be below this threshold, the app must not be unlocked, and the cap must
        // not be reached. Any failed condition moves on to the next app.
        if (percentage < percentages.get(0)
                && !AdConfig.AdCounters.isEnglish3000Unlocked()
                && showAd) {
            /**
             * english3000 offer
             */
            imageResId = R.drawable.image_oxford;
            iconResId = R.drawable.ic_more_apps_oxford;
            titleText = context.getResources().getString(R.string.oxford_name);
            descriptionText = context.getResources().getString(R.string.oxford_description);
            linkUrl = "details?id=com.example.englishvocabulary&referrer=utm_source%3Dmore_apps_sharing%26utm_medium%3D" + AdConfig.getCampaign();
            analyticsParams.putString("app", "english3000");
        } else if (percentage < percentages.get(1)
                && !AdConfig.AdCounters.isToeflUnlocked()
                && showAd) {
            /**
             * toefl offer
             */
            imageResId = R.drawable.image_toefl;
            iconResId = R.drawable.ic_more_apps_toefl;
            titleText = context.getResources().getString(R.string.toefl_name);
            descriptionText = context.getResources().getString(R.string.toefl_description);
            linkUrl = "details?id=com.example.toefl&referrer=utm_source%3Dmore_apps_sharing%26utm_medium%3D" + AdConfig.getCampaign();
            analyticsParams.putString("app", "toefl");
        } else if (percentage < percentages.get(2)
                && !AdConfig.AdCounters.isPhrasalVerbsUnlocked()
                && showAd) {
            /**
             * phrasalVerbs offer
             */
            imageResId = R.drawable.image_phrasal_verbs;
            iconResId = R.drawable.ic_more_apps_phrasal_verbs;
            titleText = context.getResources().getString(R.string.phrasal_verbs_name);
            descriptionText = context.getResources().getString(R.string.phrasal_verbs_description);
            linkUrl = "details?id=com.example.phrasalverbs&referrer=utm_source%3Dmore_apps_sharing%26utm_medium%3D" + AdConfig.getCampaign();
            analyticsParams.putString("app", "phrasalVerbs");

        } else if (percentage < percentages.get(3)
                && !AdConfig.AdCounters.isIdiomsUnlocked()
                && showAd) {
            /**
             * idioms offer
             */
            imageResId = R.drawable.image_idioms;
            iconResId = R.drawable.ic_more_apps_idioms;
            titleText = context.getResources().getString(R.string.idioms_name);
            descriptionText = context.getResources().getString(R.string.idioms_description);
            linkUrl = "details?id=com.example.idioms&referrer=utm_source%3Dmore_apps_sharing%26utm_medium%3D" + AdConfig.getCampaign();
            analyticsParams.putString("app", "idioms");

        } else {
            // Reached when the roll is at or above every threshold tried, when each matching app
            // is unlocked, or when the cap is reached.
            hasOffer = false;
        }
    }


    private void setupViews() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ads);
        // Back presses and outside taps do not close it; only the two buttons do.
        dialog.setCancelable(false);

        ImageView imageView = dialog.findViewById(R.id.try_more_apps_image);
        ImageView iconImageView = dialog.findViewById(R.id.try_more_apps_icon);
        TextView titleTextView = dialog.findViewById(R.id.try_more_apps_title);
        TextView descriptionTextView = dialog.findViewById(R.id.try_more_apps_description);

        imageView.setImageResource(imageResId);
        iconImageView.setImageResource(iconResId);
        titleTextView.setText(titleText);
        descriptionTextView.setText(descriptionText);

        Button installButton = dialog.findViewById(R.id.install_button);
        Button cancelButton = dialog.findViewById(R.id.cancel_button);

        installButton.setOnClickListener(new TryMoreAppsListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }


    @Override
    public void show() {
        // The count is raised and saved before display, so later instances see it when applying
        // the 8-show cap.
        if (hasOffer) {
            AdConfig.AdCounters.setShownCount(++showCount);
            AdConfig.save(context);
            dialog.show();
        }
    }
}
