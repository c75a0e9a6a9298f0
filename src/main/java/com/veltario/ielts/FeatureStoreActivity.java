/*
 * Lets the user spend a stored coin balance on three features and earn coins by watching a
 * rewarded ad. onCreate loads user and ad data, reads the balance, vocabulary space and pro-speed
 * end date into fields, and wires the two ad buttons. refreshButtons labels the purchase buttons
 * and enables each one only while the balance covers its price. Each purchase deducts coins,
 * persists them through UserData, logs a feature_store_upgrade event and refreshes again. The ad
 * path runs through the fab click, loadRewardedAd, the listener callbacks and the watch button,
 * ending in onAdDismissed, which credits a random reward.
 */
package com.veltario.ielts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.AdController;
import app.ads.RewardedAdController;
import app.ads.RewardedAdListener;
import app.model.AdsData;
import app.model.UserData;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FeatureStoreActivity extends androidx.appcompat.app.AppCompatActivity
        implements RewardedAdListener {

    /**
     * In-memory copy of the balance; every change is written back through UserData.setRubinCalc.
     */
    private int coins;
    private int vocSpaceWords;
    /**
     * Null when no pro-speed period is stored; buyProSpeed only grants a new period while it is
     * null.
     */
    private Calendar proSpeedEndDate;
    private Button watchAdButton;
    private ProgressBar progressBar;
    private TextView noAdText;

    private FloatingActionButton fab;
    private final int timeoutMillis = 10000; // Time to wait for loading, before display an error
    private final int proSpeedPrice = 1000;
    /**
     * Length of a new pro-speed period in days; refreshButtons adds it to the current day of
     * month, and Calendar rolls the result into the next month when needed.
     */
    private int proSpeedDays = 5;
    private final int vocSpacePrice = 250;
    /**
     * Words added per vocabulary purchase; refreshButtons shows vocSpaceWords plus this as the new
     * limit, e.g. 100 becomes 110.
     */
    private int vocSpaceBoost = 10;
    /**
     * Set true by onRewardEarned and cleared before each showing; onAdDismissed credits coins only
     * while it is true, so a dismissal without a reward callback earns nothing.
     */
    private boolean adLoaded;
    private boolean rewardGranted;
    /**
     * Counts ads passed to show in this activity instance; loadRewardedAd doubles the reward when
     * it equals exactly 5.
     */
    int adAttempts;

    /**
     * Replaced on every fab click; the timeout runnable and the watch button check it for a loaded
     * ad.
     */
    private AdController rewardedAd;

    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_store);

        // initialize user data
        UserData.load(this);
        AdsData.loadAds(this);

        // initialize Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(this);

        // read stored values
        coins = UserData.instance.getRubinCalc(this);
        vocSpaceWords = UserData.instance.getMyVocSpace(this);
        proSpeedEndDate = UserData.instance.getSpeedUntilDate(this);

        watchAdButton = findViewById(R.id.button_watch_rewarded);
        progressBar = findViewById(R.id.progress_balls);
        noAdText = findViewById(R.id.no_ad_served);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All ad views are hidden first, so a repeated click starts from a clean state
                // before loadRewardedAd shows the progress bar again.
                progressBar.setVisibility(View.GONE);
                noAdText.setVisibility(View.GONE);
                watchAdButton.setVisibility(View.GONE);
                rewardedAd = loadRewardedAd();
                // The runnable reads rewardedAd when it fires, so after repeated clicks it checks
                // the latest controller, not the one this click created.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardedAd != null) {
                            if (rewardedAd.getRewardedAd() == null) {
                                progressBar.setVisibility(View.GONE);
                                watchAdButton.setVisibility(View.GONE);
                                noAdText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, timeoutMillis);
            }
        });

        watchAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are reset before each showing so a reward from an earlier ad cannot
                // be credited again.
                adLoaded = false;
                rewardGranted = false;
                if (rewardedAd != null) {
                    // Clicks before an ad has loaded do nothing, and the counter is only increased
                    // for an ad that is actually passed to show.
                    if (rewardedAd.getRewardedAd() != null) {
                        watchAdButton.setVisibility(View.GONE);
                        adAttempts++;
                        rewardedAd.show();
                    }
                }
            }
        });

        // set buttons color
        refreshButtons();
    }

    /**
     * Exclusive upper bound of the coin credit in onAdDismissed; loadRewardedAd sets rewardCap
     * alongside it.
     */
    int rewardBase = 40;
    int rewardCap = 50;
    /**
     * Chooses the reward size for the next ad, shows the progress bar and returns a new controller
     * that reports to this activity's listener callbacks.
     */
    private AdController loadRewardedAd() {

        // Show a double reward at the 5th attempt, otherwise with a 30% chance
        double rand = Math.random();
        // adAttempts counts ads already shown, so the guaranteed double applies to the load made
        // after the fifth showing. It applies only once per activity instance because the counter
        // only grows.
        if (adAttempts == 5) {
            rewardBase = 80;
            rewardCap = 100;
        } else if (rand < 0.3) {
            rewardBase = 80;
            rewardCap = 100;
        } else {
            rewardBase = 40;
            rewardCap = 50;
        }

        progressBar.setVisibility(View.VISIBLE);
        String idInMakt = "ca-app-pub-0000000000000000/0000000000";
        return new RewardedAdController(this, this,
                idInMakt
        );

    }

    public void onClickClose(View view) {
        onBackPressed();
    }

    /**
     * Grants premium once. It sets the subscription flag, records premiumByAds in the appUsing
     * preferences and deducts 10000 coins, the same threshold refreshButtons uses to enable this
     * button.
     */
    private void buyPremium() {
        if (!UserData.instance.isSubscribed(this)) {
            UserData.instance.setSubscribed(this, true);
            SharedPreferences sharedPref = getSharedPreferences(
                    "appUsing", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("premiumByAds", true);
            editor.apply();
            coins -= 10000;
            UserData.instance.setRubinCalc(this, coins);
            Toast.makeText(this, getResources().getString(R.string.congrats) + "\n" +
                            getResources().getString(R.string.you_have_premium_access) + " " +
                            getResources().getString(R.string.premium_access),
                    Toast.LENGTH_SHORT).show();
            refreshButtons();

            // send info to Google Analytics
            Bundle paramsToAnalytic = new Bundle();
            paramsToAnalytic.putString("sku",
                    "premium_access"
            );
            analytics.logEvent(
                    "feature_store_upgrade",
                    paramsToAnalytic
            );

        } else {
            // Already subscribed: nothing is charged and only a message is shown.
            Toast.makeText(this, getResources().getString(R.string.already_you_have_premium) + " " +
                            getResources().getString(R.string.premium_access),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the end date and its formatted text from the last refreshButtons call, so the
     * period runs proSpeedDays from when the buttons were last refreshed rather than from the
     * click.
     */
    private void buyProSpeed(Calendar SpeedEndDate, String speedEndDateString) {
        // A period is granted only when none is held in the field; otherwise nothing is charged
        // and the stored end date is shown instead.
        if (proSpeedEndDate == null) {
            UserData.instance.setFeatureProSpeedUntil(this, SpeedEndDate);
            proSpeedEndDate = SpeedEndDate;
            UserData.instance.setDaysOfPeriod(UserData.getMaxDaysC());
            // Charges 1000 coins, matching the proSpeedPrice used for the button label and its
            // enabled check.
            coins -= 1000;
            UserData.instance.setRubinCalc(this, coins);
            Toast.makeText(this, getResources().getString(R.string.great_ui) + "\n" +
                            getResources().getString(R.string.now_you_can_learn) + " " +
                            getResources().getString(R.string.up_to) + " 50 " + getResources().getString(R.string.per_day) + " " +
                            getResources().getString(R.string.until_ui) + " " + speedEndDateString,
                    Toast.LENGTH_SHORT).show();
            refreshButtons();

            // send info to Google Analytics
            Bundle paramsToAnalytic = new Bundle();
            paramsToAnalytic.putString("sku",
                    "pro_speed"
            );
            analytics.logEvent(
                    "feature_store_upgrade",
                    paramsToAnalytic
            );

        } else {
            String CurrentEndDateString = "" + DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(proSpeedEndDate.getTime());
            Toast.makeText(this, getResources().getString(R.string.already_you_can_learn) + " " +
                            getResources().getString(R.string.up_to) + " 50 " +
                            getResources().getString(R.string.per_day) + " " +
                            getResources().getString(R.string.until_ui) + " " +
                            CurrentEndDateString,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds vocSpaceBoost words to the stored space and charges 250 coins, matching vocSpacePrice.
     * It is reachable only while refreshButtons has left the button enabled, that is, with a
     * balance of at least 250.
     */
    private void buyVocSpace() {
        vocSpaceWords += vocSpaceBoost;
        UserData.instance.setMyVocSpace(this, vocSpaceWords);
        coins -= 250;
        UserData.instance.setRubinCalc(this, coins);
        Toast.makeText(this, getResources().getString(R.string.great_ui) + "\n" +
                        getResources().getString(R.string.congrats_for_rewarded) + " " +
                        getResources().getString(R.string.space_ui) + " " +
                        getResources().getString(R.string.for_for) + " " +
                        vocSpaceWords + " " + getResources().getString(R.string.words),
                Toast.LENGTH_SHORT).show();
        refreshButtons();

        // send info to Google Analytics
        Bundle paramsToAnalytic = new Bundle();
        paramsToAnalytic.putString("sku",
                "voc_space"
        );
        analytics.logEvent(
                "feature_store_upgrade",
                paramsToAnalytic
        );

    }

    /**
     * The enabled state and the look change together; a disabled button keeps its old listener but
     * receives no clicks.
     */
    private void styleButton(Button button, boolean active) {
        button.setEnabled(active);

        if (active) {
            // available
            button.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_white_color));
            button.setTextColor(getResources().getColor(R.color.textColorMAIN));
        } else {
            // not available
            button.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_disable));
            button.setTextColor(getResources().getColor(R.color.textColorLIGHT));
        }
    }

    /**
     * Rebuilds labels and enabled states from the current coins, vocSpaceWords and today's date,
     * so the buttons match each new balance. For example, 1200 coins enables pro speed and
     * vocabulary space but not premium.
     */
    private void refreshButtons() {

        // premium version /////////////////////////////////////////////////////////////////////
        final Button buyPremium = findViewById(R.id.get_it_premium);
        buyPremium.setText("      " +
                getResources().getString(R.string.get_it) + " " +
                getResources().getString(R.string.for_for) + " 10000 " +
                getResources().getString(R.string.user_experience));
        if (coins >= 10000) {
            styleButton(buyPremium, true);

            buyPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyPremium();
                }
            });

        } else {
            styleButton(buyPremium, false);
        }

        // pro-active learning version /////////////////////////////////////////////////////////
        TextView proLearning = findViewById(R.id.pro_learning_speed);
        // End date for a purchase made now: today plus proSpeedDays. It is recomputed on each
        // refresh and captured by the click listener below.
        Calendar SpeedEndDate = Calendar.getInstance();
        SpeedEndDate.add(Calendar.DAY_OF_MONTH, proSpeedDays);
        String speedEndDateString = "" + DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(SpeedEndDate.getTime());
        proLearning.setText(getResources().getString(R.string.speed_up) + " " +
                getResources().getString(R.string.up_to) + " 50 " + getResources().getString(R.string.per_day) +
                " (1500 " + getResources().getString(R.string.per_month) + ") " +
                getResources().getString(R.string.until_ui) + " " +
                speedEndDateString);

        final Button buyProSpeed = findViewById(R.id.get_it_pro_speed);
        buyProSpeed.setText("      " +
                getResources().getString(R.string.get_it) + " " +
                getResources().getString(R.string.for_for) + " " +
                proSpeedPrice + " " +
                getResources().getString(R.string.user_experience)
        );
        if (coins >= proSpeedPrice) {
            styleButton(buyProSpeed, true);

            buyProSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyProSpeed(SpeedEndDate, speedEndDateString);
                }
            });

        } else {
            styleButton(buyProSpeed, false);
        }

        // boost voc space  ////////////////////////////////////////////////////////////////
        TextView vocSpaceExplain = findViewById(R.id.vocSpace);
        vocSpaceExplain.setText(getResources().getString(R.string.boost_voc_space) + " " +
                getResources().getString(R.string.up_to) + " " +
                (vocSpaceWords + vocSpaceBoost) + " " + getResources().getString(R.string.words));

        final Button buyVocSpace = findViewById(R.id.get_it_voc_space);
        buyVocSpace.setText("      " +
                getResources().getString(R.string.get_it) + " " +
                getResources().getString(R.string.for_for) + " " +
                vocSpacePrice + " " +
                getResources().getString(R.string.user_experience)
        );
        if (coins >= vocSpacePrice) {
            styleButton(buyVocSpace, true);
            buyVocSpace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyVocSpace();
                }
            });

        } else {
            styleButton(buyVocSpace, false);
        }

    }

    /**
     * Reads the balance back from UserData, so it shows the total after the credit rather than the
     * amount just earned.
     */
    private void showRewardToast() {
        Toast.makeText(this, getResources().getString(R.string.congrats) + "\n" +
                        getResources().getString(R.string.congrats_for_rewarded) + " " +
                        UserData.instance.getRubinCalc(this) + " " +
                        getResources().getString(R.string.user_experience)
                ,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAdShown() {
        // Each showing resets the stored ad pause time to 0 and saves it immediately.
        AdsData.current.setPauseTime(0);
        AdsData.saveAds(this);
    }

    @Override
    public void onRewardEarned(Object rewardItem) {
        // This reward callback is the only place where adLoaded becomes true.
        this.adLoaded = true;
    }

    @Override
    public void onAdLoaded() {
        progressBar.setVisibility(View.GONE);
        noAdText.setVisibility(View.GONE);
        watchAdButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdNotReady() {
        progressBar.setVisibility(View.GONE);
        noAdText.setVisibility(View.VISIBLE);
        watchAdButton.setVisibility(View.GONE);
    }

    @Override
    public void onAdDismissed() {
        // Credits coins only after a reward callback for this showing and while not yet granted,
        // then persists the balance and refreshes the store.
        if (adLoaded && !rewardGranted) {
            // The credit is 25 plus a random whole number below rewardBase minus 25. Base 40 gives
            // 25 to 39 coins and base 80 gives 25 to 79; a draw of 0.5 with base 40 gives 25 + 7 =
            // 32.
            coins += (25 + (int) (Math.random() * (rewardBase - 25)));
            UserData.instance.setRubinCalc(this, coins);
            UserData.save(this);
            showRewardToast();
            watchAdButton.setVisibility(View.GONE);
            noAdText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            refreshButtons();
        }
    }

}
