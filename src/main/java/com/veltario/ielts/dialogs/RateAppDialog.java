/*
 * Builds the rate-the-app prompt on an inner non-cancelable Dialog and wires listeners that share
 * its package-visible fields. Construction loads user and ad data, prepares analytics with the
 * caller's link and sets up a SoundPool with the popup tone. It then binds the views, animates the
 * five stars and plays the tone. Picking a rating reveals the main button: at first it rates and
 * opens the store, and a rating under five turns it into Next, which opens a feedback form whose
 * OK saves the rating. Not now only records the time.
 */
package com.veltario.ielts.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veltario.ielts.R;
import app.model.AdsData;
import app.model.UserData;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;

public class RateAppDialog extends Dialog {

    Context context;
    private SoundPool soundPool;
    Dialog dialog;
    EditText feedbackText;
    TextView rate5StarButton;
    private RatingBar ratingBar;
    private TextView messageView;
    private TextView notNowButton;
    /**
     * show displays the inner dialog only while this is true.
     */
    private boolean enabled = true;
    /**
     * Captured once at construction, so the listeners store this time, not the click time, as the
     * last-shown timestamp.
     */
    Calendar calendar;
    FirebaseAnalytics analytics;
    /**
     * Starts with the caller's link; both rate_app events add the rating, and the feedback path
     * also adds the typed text, before logging it.
     */
    Bundle bundle;
    /**
     * Set by loadSound; stays 0 if loading throws.
     */
    int soundId = 0;
    private ArrayList<ImageView> starViews = new ArrayList<>();
    /**
     * Last value the rating bar reported, 0 until the user picks one; listeners cast it to int for
     * analytics, so 3.5 would log as 3.
     */
    float rating = 0;

    public RateAppDialog(Context context, String link) {
        super(context);
        dialog = new Dialog(context);
        this.context = context;
        calendar = Calendar.getInstance();
        // Loaded before any listener reads UserData.instance or AdsData.current.
        UserData.load(context);
        AdsData.loadAds(context);
        analytics = FirebaseAnalytics.getInstance(context);
        bundle = new Bundle();
        bundle.putString("link", link);

        setupDialog();
    }

    /**
     * Called by NextButtonListener: hides the stars, shows the text box and turns the main button
     * into OK, whose SubmitRatingListener saves the rating and feedback; messageView is
     * null-checked in case the layout lacks it.
     */
    final void showFeedbackForm() {
        ratingBar.setVisibility(View.GONE);
        if (messageView != null) {
            messageView.setText(context.getResources().getString(R.string.trial_please_go_premium));
        }
        feedbackText.setVisibility(View.VISIBLE);
        rate5StarButton.setText(context.getResources().getString(R.string.ok));
        rate5StarButton.setOnClickListener(null);
        rate5StarButton.setOnClickListener(new SubmitRatingListener(this));
    }

    /**
     * Gated on the user's notifications setting, so with reminders off this tone stays silent.
     */
    void playSound(int soundId) {
        //you need to load sounds to the soundPool first!
        if (UserData.instance.isNotificationsOn()) {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * Looks views up in the given inner dialog, which must already have its content view set, as
     * setupDialog does first.
     */
    private void bindViews(Dialog dialog) {
        ratingBar = (RatingBar) dialog.findViewById(R.id.rating_bar);
        messageView = (TextView) dialog.findViewById(R.id.message);
        feedbackText = (EditText) dialog.findViewById(R.id.edit_text);

        notNowButton = (TextView) dialog.findViewById(R.id.not_now_button);
        notNowButton.setOnClickListener(new NotNowListener(this, dialog));

        rate5StarButton = (TextView) dialog.findViewById(R.id.rate_5_star_button);
        // Hidden until the first rating change makes it visible; INVISIBLE keeps its space in the
        // layout.
        rate5StarButton.setVisibility(View.INVISIBLE);
        rate5StarButton.setOnClickListener(new RateFiveStarListener(this, dialog));

        starViews.add((ImageView) dialog.findViewById(R.id.star_0));
        starViews.add((ImageView) dialog.findViewById(R.id.star_1));
        starViews.add((ImageView) dialog.findViewById(R.id.star_2));
        starViews.add((ImageView) dialog.findViewById(R.id.star_3));
        starViews.add((ImageView) dialog.findViewById(R.id.star_4));

        // SoundPool loads asynchronously, so the short delay lets the tone finish loading before
        // playback is attempted.
        new Handler().postDelayed(new PlaySoundRunnable(this), 100);
        // Star i runs 400 + 10i ms starting 80i ms in: star 0 takes 400 ms at once, star 4 takes
        // 440 ms from 320 ms, so they pop in one after another.
        for (int i = 0; i < starViews.size(); i++) {
            animateStar(starViews.get(i), 400 + i * 10, 80 * i);
        }
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
    }

    private void animateStar(View star, int duration, int starDelay) {
        Animation so = AnimationUtils.loadAnimation(context, R.anim.boolb_anim_01);
        so.setInterpolator(new OvershootInterpolator());
        so.setDuration(duration);
        so.setStartOffset(starDelay);
        star.startAnimation(so);
    }

    /**
     * Tries the https store page first and uses the market: scheme only if no activity can handle
     * the web link.
     */
    void openStore(String packageName) {
        String packageURL = "https://play.google.com/store/apps/details?id=" + packageName;
        String uriPackage = "market://details?id=" + packageName;

        Intent googleMarket = new Intent(Intent.ACTION_VIEW);
        googleMarket.setData(Uri.parse(packageURL));
        try {
            context.startActivity(googleMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriPackage)));
        }
    }

    /**
     * The sound pool must exist and the tone load must start before bindViews, which posts the
     * playback.
     */
    private void setupDialog() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate_app);
        dialog.setCancelable(false);

        initSoundPool();
        loadSound();
        bindViews(dialog);
    }

    private void initSoundPool() {
        // SoundPool.Builder exists from API 21; older versions use the constructor with the music
        // stream and the same limit of six streams.
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(6)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }
    }

    /**
     * A failure is only logged, leaving soundId at 0.
     */
    private void loadSound() {
        try {
            soundId = soundPool.load(context, R.raw.app_tone_popup, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        if (enabled) {
            dialog.show();
        }
    }
}
