/*
 * Builds a non-cancelable promotion dialog for one sibling app. The app is chosen at random from
 * comma-separated percentage thresholds and is skipped if it is already installed, already
 * promoted, or the dialog has been shown eight or more times. The constructor loads the shared
 * AdsData state, picks the app, then fills the views from the chosen fields, so that order
 * matters. Tapping install logs an analytics event, sets the matching AdsData flag so that app is
 * not offered again, saves AdsData and opens the store page. show() displays nothing when no app
 * was picked; otherwise it raises and saves the shown count.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltario.ielts.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;

import app.model.AdsData;

public class MoreAppsDialog extends Dialog {

    private Context context;
    /**
     * Separate inner dialog that holds the layout and is the one displayed; show() never uses this
     * object's own window.
     */
    private Dialog dialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle bundle;
    /**
     * Stays true only if chooseApp picked an app, and show() checks it.
     */
    private boolean isFirst = true;

    /**
     * These default to the first app but are overwritten by chooseApp; title, description and url
     * stay empty when nothing is chosen.
     */
    private int img = R.drawable.image_oxford;
    private int icon = R.drawable.ic_more_apps_oxford;
    private String title = "";
    private String desc = "";
    private String url = "";

    private String idList;

    /**
     * Store link prefixes. url holds only the shared relative part, so the same url works with
     * either prefix.
     */
    private String unitedUrl = "http://play.google.com/store/apps/";
    private String appUrl = "market://";


    public MoreAppsDialog(Context context, String idList) {
        super(context);

        dialog = new Dialog(context);
        this.context = context;
        this.idList = idList;

        // Must run before chooseApp, which reads AdsData.current.
        AdsData.loadAds(context);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Created before chooseApp, which adds the "app" key that grantReward later reads back.
        bundle = new Bundle();
        bundle.putString("link", "Dialog");


        ArrayList<Integer> sortedIds = loadSortedIds();

        chooseApp(sortedIds);


        // Runs after chooseApp because it copies the chosen image, icon and texts into the views.
        setupViews();
    }


    // Picks the first app whose sorted threshold is above the random roll and that is not yet promoted or installed
    private void chooseApp(ArrayList<Integer> sortedChances) {
        // Roll in 0..99. Example: idList "40,10,70,90" sorts to [10,40,70,90]. A roll of 25 fails
        // the first test and passes the second if that app is neither promoted nor installed, so
        // the second app is chosen. If that app is installed, the third (25 < 70) is tried next.
        int chance = (int) (Math.random() * 100);
        // Also copies the stored count into rateCount, which show() increments; at 8 or more every
        // branch fails.
        boolean underLimit = (rateCount = AdsData.current.getRateCount()) < 8;

        if ((chance < sortedChances.get(0)) && !AdsData.current.isShowNative() && underLimit
                && !isInstalled("com.example.englishvocabulary")) {
            img = R.drawable.image_oxford;
            icon = R.drawable.ic_more_apps_oxford;
            title = context.getResources().getString(R.string.oxford_name);
            desc = context.getResources().getString(R.string.oxford_description);
            url = "details?id=" + "com.example.englishvocabulary" + "&referrer=utm_source%3Dmore_apps_sharing%26utm_medium%3D" + AdsData.getSubject();
            bundle.putString("app", "english3000");

        } else if ((chance < sortedChances.get(1)) && !AdsData.current.isShowPopup() && underLimit
                && !isInstalled("com.example.toefl")) {
            img = R.drawable.image_toefl;
            icon = R.drawable.ic_more_apps_toefl;
            title = context.getResources().getString(R.string.toefl_name);
            desc = context.getResources().getString(R.string.toefl_description);
            url = "details?id=" + "com.example.toefl" + "&referrer=utm_source%3Dmore_apps_sharing%26utm_medium%3D" + AdsData.getSubject();
            bundle.putString("app", "toefl");

        } else if ((chance < sortedChances.get(2)) && !AdsData.current.isShowVideo() && underLimit
                && !isInstalled("com.example.phrasalverbs")) {
            img = R.drawable.image_phrasal_verbs;
            icon = R.drawable.ic_more_apps_phrasal_verbs;
            title = context.getResources().getString(R.string.phrasal_verbs_name);
            desc = context.getResources().getString(R.string.phrasal_verbs_description);
            url = "details?id=" + "com.example.phrasalverbs" + "&referrer=utm_source%3Dmore_apps_sharing%26utm_medium%3D" + AdsData.getSubject();
            bundle.putString("app", "phrasalVerbs");

        } else if ((chance < sortedChances.get(3)) && !AdsData.current.isShowExit() && underLimit
                && !isInstalled("com.example.idioms")) {
            img = R.drawable.image_idioms;
            icon = R.drawable.ic_more_apps_idioms;
            title = context.getResources().getString(R.string.idioms_name);
            desc = context.getResources().getString(R.string.idioms_description);
            url = "details?id=" + "com.example.idioms" + "&referrer=utm_source%3Dmore_apps_sharing%26utm_medium%3D" + AdsData.getSubject();
            bundle.putString("app", "idioms");

        } else if ((sortedChances.size() > 4) && (chance < sortedChances.get(4)) && !AdsData.current.isShowOffer() && underLimit
                && !isInstalled("com.example.irregularverbs")) {
            img = R.drawable.image_irregular_verbs;
            icon = R.drawable.ic_irregular_verbs;
            title = "English Irregular Verbs";
            desc = "Learn and practice English irregular verbs using flashcards and spaced repetition technique.";
            url = "details?id=" + "com.example.irregularverbs" + "&referrer=utm_source%3Dmore_apps_sharing%26utm_medium%3D" + AdsData.getSubject();
            bundle.putString("app", "irr");

        } else {
            // No eligible app, so show() will do nothing.
            isFirst = false;
        }
    }


    /**
     * Parses idList as comma-separated integers and sorts them ascending, so the branches in
     * chooseApp see increasing thresholds. An entry with spaces or non-digits makes parseInt throw
     * NumberFormatException.
     */
    private ArrayList<Integer> loadSortedIds() {
        ArrayList<Integer> sortedIds = new ArrayList<>();
        String[] ids = idList.split(",");
        for (String id : ids) {
            sortedIds.add(Integer.parseInt(id));
        }
        Collections.sort(sortedIds);
        return sortedIds;
    }


    /**
     * Treats the string as a package name: true when PackageManager finds it, false when it throws
     * NameNotFoundException.
     */
    private boolean isInstalled(String url) {
        PackageManager myPackageManager = context.getPackageManager();
        try {
            myPackageManager.getPackageInfo(url, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }


    private int rateCount = 0;


    private void setupViews() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ads);
        // Not cancelable, so the dialog closes only through the install or cancel button.
        dialog.setCancelable(false);

        ImageView appImageView = (ImageView) dialog.findViewById(R.id.try_more_apps_image);
        ImageView appIconView = (ImageView) dialog.findViewById(R.id.try_more_apps_icon);
        TextView appNameView = (TextView) dialog.findViewById(R.id.try_more_apps_title);
        TextView appDescView = (TextView) dialog.findViewById(R.id.try_more_apps_description);

        appImageView.setImageResource(img);
        appIconView.setImageResource(icon);
        appNameView.setText(title);
        appDescView.setText(desc);


        Button installButton = (Button) dialog.findViewById(R.id.install_button);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Tries the market scheme first; the catch below retries with the web URL when no
                // app handles it.
                intent.setData(Uri.parse(appUrl + url));

                mFirebaseAnalytics.logEvent("try_more_apps", bundle);
                // Marks the app as promoted before leaving. bundle holds an "app" key here because
                // the dialog is only shown when chooseApp picked one.
                grantReward(bundle.getString("app"));
                dialog.cancel();
                try {
                    context.startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(unitedUrl + url)));
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }


    /**
     * Maps the analytics app key back to the AdsData flag that chooseApp checks, then persists
     * AdsData; an unknown key only saves.
     */
    private void grantReward(String appName) {
        switch (appName) {
            case "english3000":
                AdsData.current.setShowNative(true);
                break;
            case "toefl":
                AdsData.current.setShowPopup(true);
                break;
            case "phrasalVerbs":
                AdsData.current.setShowVideo(true);
                break;
            case "idioms":
                AdsData.current.setShowExit(true);
                break;
            case "irr":
                AdsData.current.setShowOffer(true);
                break;
            default:
                break;
        }
        AdsData.saveAds(context);
    }


    @Override
    public void show() {
        if (isFirst) {
            // Pre-increment stores the new count. A display that raises it from 7 to 8 makes every
            // later dialog skip all apps.
            AdsData.current.setRateCount(++rateCount);
            AdsData.saveAds(context);
            dialog.show();
        }
    }


}
