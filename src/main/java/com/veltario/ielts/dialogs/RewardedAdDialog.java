/*
 * Offers access to a locked test either through premium or by watching a rewarded video. The
 * constructor stores the test details, starts the ad flow when withAd is true, and builds an inner
 * Dialog with a tone and buttons. The outer Dialog only forwards show and cancel to it. The class
 * is its own ad listener: a load reveals the watch button, while a failure or the 10-second
 * timeout shows the no-ad text. A reward opens the test through TestRecord and closes both
 * dialogs; on ad close the test starts only if the reward was earned without leaving the app.
 */
package com.veltario.ielts.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PinkiePie;
import com.veltario.ielts.R;
import com.veltario.ielts.data2.UserData;
import com.veltario.ielts.tests.TestRecord;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedAdDialog extends Dialog implements RewardedVideoAdListener {
    // to use

    Activity activity;
    RewardedVideoAd rewardedVideoAd;
    Dialog dialog;
    private Dialog parentDialog;
    private Intent testIntent;
    /**
     * Set by either reward callback and read when the ad closes.
     */
    private boolean rewardEarned = false;
    /**
     * Set when the ad sends the user out of the app. The test is then still opened but not started
     * when the ad closes.
     */
    private boolean leftApp = false;

    // to open test
    private TestRecord testScoreKeeper;
    private int testName;
    private String tableName;
    private int position;
    private boolean difficulty;
    private boolean withAd;

    // views and sounds
    Button watchButton;
    ProgressBar loadingBar;
    TextView noAdText;
    private SoundPool soundPool;
    private int toneId = 0;


    public RewardedAdDialog(Activity activity, Dialog parentDialog, TestRecord testScoreKeeper,
                            Intent intent, int testName, boolean difficulty, boolean withAd,
                            String tableName, int position) {
        super(activity);

        this.dialog = new Dialog(activity);

        this.activity = activity;
        this.parentDialog = parentDialog;
        this.testScoreKeeper = testScoreKeeper;
        this.testIntent = intent;
        this.testName = testName;
        this.difficulty = difficulty;
        this.withAd = withAd;
        this.tableName = tableName;
        this.position = position;

        // loadAd runs before the views exist. The timeout it posts touches those views 10 seconds
        // later, by which time setupButtons has created them.
        loadAd();
        setupDialog();
    }


    /**
     * Passes the test name, the record id, the table and the difficulty as extras; position is not
     * passed.
     */
    private void startTest() {
        testIntent.putExtra("testName", testName);
        testIntent.putExtra("testId", testScoreKeeper.getId());
        testIntent.putExtra("TABLE", tableName);
        testIntent.putExtra("difficulty", difficulty);
        activity.startActivity(testIntent);
    }


    /**
     * Plays only if the user's sound-effects setting is on, at full volume on both channels, once,
     * at normal rate.
     */
    private void playTone(int soundId) {
        if (UserData.instance.isSoundFx()) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }


    /**
     * The watch button stays hidden and the spinner visible until an ad-load callback or the
     * timeout changes them.
     */
    private void setupButtons() {
        playTone(toneId);
        Button goPremiumButton = dialog.findViewById(R.id.button_go_premium);
        goPremiumButton.setOnClickListener(new PremiumClickListener(this));
        watchButton = dialog.findViewById(R.id.button_watch_rewarded);
        loadingBar = dialog.findViewById(R.id.progress_loading_ad);
        noAdText = dialog.findViewById(R.id.no_ad_served);
        watchButton.setVisibility(View.GONE);
        watchButton.setOnClickListener(new WatchRewardedClickListener(this));
        loadingBar.setVisibility(View.VISIBLE);
    }


    private void loadAd() {
        // When withAd is false, rewardedVideoAd stays null and no timeout is posted.
        if (withAd) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            rewardedVideoAd.setRewardedVideoAdListener(this);
            RewardedVideoAd ad = rewardedVideoAd;
            new AdRequest.Builder().build();
            PinkiePie.DianePie();

            // hide the offer if no ad was loaded in 10 seconds
            Handler handler = new Handler();
            // Only posted when the ad instance exists, so the runnable can call isLoaded on it.
            handler.postDelayed(new AdTimeoutRunnable(this), 10000);
        }
    }


    private void setupDialog() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_premium_or_revarded);
        dialog.setCancelable(true);

        setupSoundPool();
        loadTone();
        setupButtons();
    }


    private void setupSoundPool() {
        // Both branches give a pool of six streams; API 21 and above use the builder with media
        // attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setMaxStreams(6)
                    .setAudioAttributes(attributes)
                    .build();

        } else {
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }
    }


    private void loadTone() {
        // If loading throws, toneId stays 0 and that id is what playTone receives.
        try {
            toneId = soundPool.load(activity, R.raw.app_tone_facebook_chat_01, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Overridden so that cancel closes the inner dialog that is actually on screen.
     */
    @Override
    public void cancel() {
        dialog.cancel();
    }

    /**
     * Marks the test at position in tableName as open, then closes the parent dialog and this one.
     */
    private void grantReward() {
        testScoreKeeper.setOpen(activity, tableName, position, true);
        parentDialog.cancel();
        dialog.cancel();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewardEarned = true;
        grantReward();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        rewardEarned = true;
        leftApp = true;
        grantReward();
    }


    @Override
    public void show() {
        dialog.show();
    }


    @Override
    public void onRewardedVideoAdLoaded() {
        loadingBar.setVisibility(View.GONE);
        watchButton.setVisibility(View.VISIBLE);
    }


    @Override
    public void onRewardedVideoAdOpened() {

    }


    @Override
    public void onRewardedVideoStarted() {

    }


    /**
     * Rewarded then closed starts the test; leaving the app through the ad unlocks the test
     * without starting it.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        if (rewardEarned && !leftApp) {
            startTest();
        }
    }


    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // The error code is ignored; every failure shows the same no-ad text.
        loadingBar.setVisibility(View.GONE);
        noAdText.setVisibility(View.VISIBLE);
        watchButton.setVisibility(View.GONE);
    }


    @Override
    public void onRewardedVideoCompleted() {

    }
}
