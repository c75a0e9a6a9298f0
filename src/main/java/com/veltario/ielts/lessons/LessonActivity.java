/*
 * Base screen for a vocabulary lesson: subclasses supply the card count and views, and this class
 * handles loading each word's fields, spacing reviews, sounds, speech, the progress bar, the
 * completion dialog and ads. onCreate loads user, ad and billing settings, sets up analytics and
 * the sound pool, restores the current card index, then builds the card set from getCardCount(). A
 * typical card step calls loadWordData, unloadAndLoadSound and showLoadingThenLayout, and
 * playOrSpeakWord later plays the clip stored in playingStreamId. On finish, showCompleteDialog
 * offers a rewarded video whose listener callbacks grant bonus experience through the shared
 * rewardMultiplier and baseExperience fields.
 */
package com.veltario.ielts.lessons;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.PinkiePie;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.veltario.ielts.MainActivity;
import com.veltario.ielts.MeaningCard;
import com.veltario.ielts.ProgressBarAnimation;
import com.veltario.ielts.R;
import com.veltario.ielts.VibrationUtils;
import com.veltario.ielts.data2.AdConfig;
import com.veltario.ielts.data2.BillingHelper;
import com.veltario.ielts.data2.UserData;
import com.veltario.ielts.database.Word;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;
import speech.SpeechManager;

import java.util.Calendar;
import java.util.Locale;

public abstract class LessonActivity
        extends AppCompatActivity
        implements RewardedVideoAdListener {

    /**
     * Pause in milliseconds between showing the loading indicator and running ShowLoadingRunnable;
     * it is static, so a change affects every lesson screen.
     */
    protected static int delayMs = 1500;

    /**
     * Static, so it is shared by all lesson instances; onCreate resets it to 0, and
     * animateProgressBar uses it as the bar's maximum in hundredths.
     */
    protected static int totalCards;
    protected static int baseXpMultiplier = 1;
    final Context context = this;
    protected ImageView speakerIcon;
    protected LinearLayout lessonLayout;
    protected LinearLayout cloudLayout;
    protected Word currentWord;
    protected Handler handler = new Handler();
    /**
     * Set to 2 or 3 by showCompleteDialog and read by both reward paths, so the button text and
     * the granted experience agree.
     */
    protected int rewardMultiplier = 2;
    protected int lessonsPart = 0;
    protected int totalLessonsParts = 0;
    protected boolean lessonFinished = false;
    protected InterstitialAd interstitialAd;
    protected RewardedVideoAd rewardedVideoAd;
    protected String wordTranslation, wordText, wordExample, wordExtra, wordCategory, wordPhonetic, partOfSpeech;
    protected AVLoadingIndicatorView loadingIndicator;
    protected RoundCornerProgressBar progressBar;
    protected MeaningCard lessonCards;
    protected Dialog completeDialog;
    protected SoundPool soundPool;
    protected boolean soundsLoaded, soundEnabled;
    /**
     * Holds the sample ID returned by SoundPool.load in unloadAndLoadSound, which is what
     * playOrSpeakWord passes to play and what the next word unloads.
     */
    protected int playingStreamId = 0;
    /**
     * Stay 1 until loadLessonSounds replaces them with real sample IDs; playSound only uses them
     * when soundsLoaded is true.
     */
    protected int typingSoundId = 1, chatSoundId = 1;//Default 1

    protected boolean rewardEarned = false;
    /**
     * Keeps onRewardedVideoAdLeftApplication from recomputing experience a second time for the
     * same lesson.
     */
    private boolean rewardGranted = false;
    protected int currentCard = 0;
    /**
     * Experience read once in onCreate; reward amounts are this value plus the bonus, not the live
     * total.
     */
    protected int baseExperience;
    private FirebaseAnalytics analytics;

    private void setRandomButtonStyle(Button button) {
        int[] arrayButtonBackground = {
                R.drawable.main_lesson_button_white_color,
                R.drawable.button_install_new_app,
                R.drawable.button_black,
                R.drawable.button_purpur,
                R.drawable.button_premium_promo,
                R.drawable.main_lesson_button_enable};
        // Math.random() is below 1, so the index is always 0 to 5 and stays in bounds.
        int randNumber = (int) (Math.random() * arrayButtonBackground.length);

        button.setBackground(getResources().getDrawable(arrayButtonBackground[randNumber]));

        // The first two backgrounds are light, so indices 0 and 1 get the main text color and the
        // rest get white text.
        if (randNumber <= 1) button.setTextColor(getResources().getColor(R.color.textColorMAIN));
        else button.setTextColor(getResources().getColor(R.color.white));
    }

    private void playCloudAnimation(LinearLayout cloudLayout) {
        //animation speaker cloud
        Animation toExampleCloud = AnimationUtils.loadAnimation(this, R.anim.to_example_cloud);
        cloudLayout.startAnimation(toExampleCloud);
        //and sound of new cloud
        playSound(chatSoundId);
    }

    private void hideLoadingAndShow(LinearLayout layout, AVLoadingIndicatorView indicatorView) {
        indicatorView.hide();
        layout.setVisibility(View.VISIBLE);
        playCloudAnimation(layout);
    }

    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setMaxStreams(6)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            // Devices older than Lollipop lack SoundPool.Builder, so the deprecated constructor is
            // used with the same six-stream limit.
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }
        // Logs a "protection" analytics event with the running package name whenever it differs
        // from the expected one; this needs analytics, which onCreate assigns before calling here.
        try {
            String pack = getPackageName();
            if (!pack.toLowerCase().equals("com.example.ielts")) {
                Bundle hackersReport = new Bundle();
                hackersReport.putString("package_name", pack);
                analytics.logEvent("protection", hackersReport);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    abstract protected void setupViews();

    abstract protected int getCardCount();

    /**
     * Shows progress as "current/total", for example "3/10", and attaches the debug long-press
     * listener to that label.
     */
    protected void setLessonNumber(int currentCard, int totalCount) {
        final TextView numberLesson = (TextView) findViewById(R.id.number_of_lesson);
        numberLesson.setText(String.valueOf(currentCard) + "/" + String.valueOf(totalCount));

        numberLesson.setOnLongClickListener(new DebugInfoLongClickListener(this));
    }

    protected void setCompleteImageAndText(Dialog dialog) {
        ImageView imageView = (ImageView) dialog.findViewById(R.id.image_complete);
        TextView textView = (TextView) dialog.findViewById(R.id.lesson_complete_text);
        // Two independent draws pick the picture and the text; the picture has four 25% bands,
        // while the text bands are 25, 25, 20, 20 and 10 percent, so "excellent" is the rarest.
        int random = (int) (Math.random() * 100);
        int randomText = (int) (Math.random() * 100);
        try {
            if (random < 25) {
                imageView.setImageResource(R.drawable.ic_complete_1);
                Crashlytics.setString("LessonActivity.randomDialogImage", "R.drawable.ic_complete_1");
            } else {
                if (random < 50) {
                    imageView.setImageResource(R.drawable.ic_complete_2);
                    Crashlytics.setString("LessonActivity.randomDialogImage", "R.drawable.ic_complete_2");
                } else if (random < 75) {
                    imageView.setImageResource(R.drawable.ic_complete_3);
                    Crashlytics.setString("LessonActivity.randomDialogImage", "R.drawable.ic_complete_3");
                } else {
                    imageView.setImageResource(R.drawable.ic_complete_4);
                    Crashlytics.setString("LessonActivity.randomDialogImage", "R.drawable.ic_complete_4");
                }
            }
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
            showWaitingScreen(baseXpMultiplier);
        }

        if (randomText < 25) {
            textView.setText(getResources().getString(R.string.good_job));
        } else if (randomText < 50) {
            textView.setText(getResources().getString(R.string.well_done));
        } else if (randomText < 70) {
            textView.setText(getResources().getString(R.string.great_ui));
        } else if (randomText < 90) {
            textView.setText(getResources().getString(R.string.perfect_ui));
        } else {
            textView.setText(getResources().getString(R.string.excellent_ui));
        }
    }

    /**
     * Hides the target layout and shows the indicator at once, then posts ShowLoadingRunnable on
     * the shared handler to run after delayMs.
     */
    protected void showLoadingThenLayout(LinearLayout layout, AVLoadingIndicatorView indicatorView, boolean sound) {
        layout.setVisibility(View.INVISIBLE);
        indicatorView.setVisibility(View.VISIBLE);
        //sound of typing
        if (sound) {
            playSound(typingSoundId);
        }
        indicatorView.show();
        handler.postDelayed(new ShowLoadingRunnable(this, layout, indicatorView), delayMs);
    }

    /**
     * Part of speech, category and module title each fall back to a default when their lookup
     * throws, but the word, phonetic, example and extra text are read unguarded, so a failure
     * there reaches the caller.
     */
    protected void loadWordData(Word currentDeck) throws Exception {
        try {
            partOfSpeech = currentDeck.getPartOfSpeech();
        } catch (Exception exception) {
            exception.printStackTrace();
            partOfSpeech = "[ part of speech ]";
        }

        try {
            wordCategory = getResources().getString(currentDeck.getCategoryResId());
        } catch (Exception exception) {
            exception.printStackTrace();
            wordCategory = "";
        }

        try {
            wordTranslation = getResources().getString(currentDeck.getModuleResId());
        } catch (Exception exception) {
            exception.printStackTrace();
            wordTranslation = "";
        }

        wordText = currentDeck.getWord();
        wordPhonetic = currentDeck.getPhonetic();
        wordExample = currentDeck.getExample();
        wordExtra = currentDeck.getWordExtra();
    }

    /**
     * Disabling as well as hiding keeps the invisible icon from taking taps.
     */
    protected void setIconVisible(boolean show) {
        speakerIcon.setEnabled(show);
        if (show) {
            speakerIcon.setVisibility(View.VISIBLE);
        } else {
            speakerIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Silent when soundsLoaded is false, which onCreate sets from the auto-play setting.
     */
    protected void playSound(int soundId) {
        if (soundsLoaded) {
            soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
        }
    }

    // Schedules the next repetition of the word depending on how often it was already learned
    protected void updateWordProgress(Word word) {
        // Words from the user's own vocabulary module keep their progress in a separate database
        // and table from the built-in words.
        String dbName;
        String tableName;
        if (word.getModuleResId() == R.string.ielts_my_vocabulary_module) {
            dbName = "ielts_words_my_progress_1.db";
            tableName = "ielts_words_my_progress";
        } else {
            dbName = "ielts_words_progress.db";
            tableName = "ielts_words_progress";
        }
        int level = word.getLevel(this, word.getId(), dbName, 1, tableName);
        // The interval grows with the stored level: below 1 it is 1 minute and the start time is
        // stamped, level 1 is 1 minute, 2 is 1 hour, 3 is 8 hours, 4 to 10 step through 1, 2, 3,
        // 5, 7, 14 and 21 days, and 11 or more is one month.
        Calendar calendar = Calendar.getInstance();
        if (level < 1) {
            calendar.add(Calendar.MINUTE, 1);
            word.setStartTime(this, word.getId(), calendar.getTimeInMillis(), dbName, 1, tableName);
        } else if (level == 1) {
            calendar.add(Calendar.MINUTE, 1);
        } else if (level < 3) {
            calendar.add(Calendar.HOUR, 1);
        } else if (level == 3) {
            calendar.add(Calendar.HOUR, 8);
        } else if (level == 4) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        } else if (level == 5) {
            calendar.add(Calendar.DAY_OF_YEAR, 2);
        } else if (level == 6) {
            calendar.add(Calendar.DAY_OF_YEAR, 3);
        } else if (level == 7) {
            calendar.add(Calendar.DAY_OF_YEAR, 5);
        } else if (level == 8) {
            calendar.add(Calendar.DAY_OF_YEAR, 7);
        } else if (level == 9) {
            calendar.add(Calendar.DAY_OF_YEAR, 14);
        } else if (level == 10) {
            calendar.add(Calendar.DAY_OF_YEAR, 21);
        } else {
            calendar.add(Calendar.MONTH, 1);
        }
        // For example, a word at level 4 gets its next review one day from now and is stored as
        // level 5; the level has no upper cap.
        int newLevel = level + 1;
        word.setLevel(this, word.getId(), newLevel, dbName, 1, tableName);
        word.setNextReviewTime(this, word.getId(), calendar.getTimeInMillis(), dbName, 1, tableName);
    }

    @Override
    public void onBackPressed() {
        // The waiting screen covers the lesson while an interstitial shows or MainActivity starts.
        setWaitingScreenVisible(true);
        if (interstitialAd.isLoaded()) {
            // When an interstitial is ready, MainAfterAdListener takes over the route back; if the
            // call throws, MainActivity starts straight away.
            interstitialAd.setAdListener(new MainAfterAdListener(this));
            try {
                PinkiePie.DianePie();
            } catch (Exception e) {
                e.printStackTrace();
                startActivity(new Intent(this, MainActivity.class));
            }
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    /**
     * Order matters here: UserData.load must run before UserData.instance is read, analytics must
     * be set before initSoundPool uses it, and interstitialAd must exist before onBackPressed can
     * run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        UserData.load(this);


        AdConfig.load(this);
        BillingHelper.load(this);
        analytics = FirebaseAnalytics.getInstance(context);

        baseExperience = UserData.instance.getExperience(context);
        totalCards = 0;

        Intent intent = getIntent();
        // The launching intent supplies the part numbers, defaulting to part 1 of 3.
        totalLessonsParts = intent.getIntExtra("totalLessonsParts", 3);
        lessonsPart = intent.getIntExtra("lessonsPart", 1);

        SpeechManager.init(this, this.getPackageName());

        initSoundPool();
        // The auto-play setting decides whether the typing and chat samples are loaded and whether
        // playSound makes any sound.
        soundsLoaded = UserData.instance.isAutoPlay();
        if (soundsLoaded) {
            loadLessonSounds();
        }

        soundEnabled = UserData.instance.isRemindersOn();

        interstitialAd = new InterstitialAd(this);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);

        // Premium users never get interstitial loading, and others only when the ad counters
        // enable it.
        if (!UserData.instance.isPremium(this)) {
            if (AdConfig.counters.isInterstitialEnabled())
                loadInterstitialAd();//load an ad
        }

        currentCard = 0;
        // After a rotation or process restore, the saved index puts the lesson back on the same
        // card.
        if (savedInstanceState != null) {
            currentCard = savedInstanceState.getInt("currentCard");
        }

        // getCardCount() is a subclass method called during onCreate, so it must not depend on
        // views set up later.
        lessonCards = new MeaningCard(this, getCardCount());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        VibrationUtils.vibrate(this, 50L);
        TextView textView = (TextView) v;
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText((textView.getText()));
        Toast.makeText(this, getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT).show();
    }


    /**
     * Releases the rewarded ad, the sound pool and the speech engine; failures are recorded in
     * Crashlytics instead of stopping super.onDestroy().
     */
    @Override
    protected void onDestroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }

        try {
            soundPool.release();
            SpeechManager.getInstance().shutdown();
        } catch (IllegalStateException exception) {
            Crashlytics.a("Speech.getInstance() exception");
            exception.printStackTrace();
        } catch (RuntimeException exception) {
            Crashlytics.a("Speech.getInstance() exception");
            exception.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * User data is saved on every pause and reloaded in onResume, so other screens see and supply
     * current values.
     */
    @Override
    protected void onPause() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
        UserData.save(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserData.load(this);

        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        rewardEarned = true;
        // Reward the user.
    }

    /**
     * Sets experience to baseExperience + baseXpMultiplier * rewardMultiplier the first time, for
     * example 100 + 1 * 3 = 103; later calls write back the current experience unchanged.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {
        rewardEarned = true;
        int xp = UserData.instance.getExperience(this);
        if (!rewardGranted) {
            int allReward = (baseExperience + baseXpMultiplier * rewardMultiplier);
            xp = allReward;
        }
        UserData.instance.setExperience(this, xp);
        rewardGranted = true;

        Toast.makeText(context, getResources().getString(R.string.congrats) + "\n"
                    + getResources().getString(R.string.congrats_for_rewarded)
                    + " " + UserData.instance.getExperience(this)
                    + " " + getResources().getString(R.string.user_experience),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    /**
     * Starting a video resets the rewarded counter, and each loaded ad raises it by one.
     */
    @Override
    public void onRewardedVideoStarted() {
        AdConfig.counters.setRewardedCounter(0);
        AdConfig.save(this);
    }

    /**
     * completeDialog is dereferenced here, so showCompleteDialog must have run before a rewarded
     * video can close with a reward.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        //we need to show Congrails dialog only if video played completely
        if (rewardEarned) {
            completeDialog.cancel();
            showRewardedCongrats();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        //+1 for every new loaded ad
        int increaseRewardedCounter = AdConfig.counters.getRewardedCounter() + 1;
        AdConfig.counters.setRewardedCounter(increaseRewardedCounter);
        AdConfig.save(this);
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentCard", currentCard);
    }

    /**
     * 1234 marks a failed lookup, and -1 and 0 mark a word with no recorded clip; any other ID
     * plays the sample loaded by unloadAndLoadSound.
     */
    protected void playOrSpeakWord() throws IllegalStateException {
        int speakId = 1234;
        try {
            speakId = currentWord.getSoundResId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (speakId != 1234 && speakId != -1 && speakId != 0) {
            try {
                soundPool.play(playingStreamId, 1, 1, 1, 0, 1f);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            // Without a clip the word text is spoken in English; if speech fails the user gets a
            // toast and is sent back to MainActivity.
            try {
                SpeechManager speech = SpeechManager.getInstance();
                speech.setLocale(Locale.ENGLISH);
                speech.say(wordText);
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(LessonActivity.this, "Something went wrong! Please try to start new lesson a bit later.", Toast.LENGTH_LONG).show();
                startActivity(new Intent(LessonActivity.this, MainActivity.class));
            }
        }
    }

    protected void setWaitingScreenVisible(boolean show) {
        final RelativeLayout waitingView = (RelativeLayout) findViewById(R.id.waiting_screen);
        if (show) {
            waitingView.setVisibility(View.VISIBLE);
        } else {
            waitingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The bar counts in hundredths of a card and moves by one full card over 400 ms: with
     * totalCards 5 and currentCard 2, the maximum is 500 and it animates from 200 to 300.
     */
    protected void animateProgressBar() {
        progressBar = (RoundCornerProgressBar) findViewById(R.id.lesson_progress);
        int maxProgress = totalCards * 100;

        final int currentProgress = currentCard;
        final int plusProgress = currentProgress + 1;

        progressBar.setMax(maxProgress);

        final Animation animation =
                new ProgressBarAnimation(progressBar, currentProgress * 100, plusProgress * 100);

        animation.setDuration(400);


        progressBar.startAnimation(animation);

        // AnimationEndListener receives the end of this step's animation.
        animation.setAnimationListener(new AnimationEndListener(this));
    }

    protected void showWaiting() {
        setWaitingScreenVisible(true);
    }

    /**
     * The card count is ignored; this only shows the waiting screen, like showWaiting.
     */
    protected void showWaitingScreen(int cardCount) {
        setWaitingScreenVisible(true);
    }

    /**
     * Unloads the previous word's sample before loading the new one, so at most one word clip
     * stays in the pool; the same sentinel IDs as playOrSpeakWord mean nothing new is loaded.
     */
    protected void unloadAndLoadSound(Word currentWord) {
        int soundId = 1234;
        try {
            soundId = currentWord.getSoundResId();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            if (soundPool != null) {
                soundPool.unload(playingStreamId);
            }

            if (soundId != 1234 && soundId != -1 && soundId != 0) {
                playingStreamId = soundPool.load(this, soundId, 1);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    protected void showRandomSpeakerImage() {
        final ImageView icSpeaker = (ImageView) findViewById(R.id.ic_speaker);
        int[] iconSpeakerArray = {
                R.drawable.ic_invite_1,
                R.drawable.ic_invite_2,
                R.drawable.ic_invite_4,
                R.drawable.ic_invite_5,
                R.drawable.ic_invite_6,
                R.drawable.ic_invite_7,
                R.drawable.ic_invite_8,
                R.drawable.ic_invite_9};
        int optionsCount = iconSpeakerArray.length;
        // Picks one of the eight speaker pictures with equal chance.
        int randNumber = (int) (Math.random() * optionsCount);
        icSpeaker.setImageResource(iconSpeakerArray[randNumber]);
    }

    protected void loadInterstitialAd() {
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000~0000000000");
        new AdRequest.Builder().build();
        PinkiePie.DianePie();
    }

    protected void loadLessonSounds() {
        try {
            // The returned IDs replace the default of 1 used by playSound.
            typingSoundId = soundPool.load(this, R.raw.app_tone_facebook_typing_text, 1);
            chatSoundId = soundPool.load(this, R.raw.app_tone_facebook_chat_01, 1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Only reloads stored user data; the caller handles any change in behavior.
     */
    protected void applySettings() throws IllegalStateException {
        UserData.load(this);
    }

    /**
     * Builds the non-cancelable completion dialog and sets rewardMultiplier: 70% of the time x2,
     * otherwise x3, with the label matching the chosen value.
     */
    protected void showCompleteDialog() {
        completeDialog = new Dialog(this);
        completeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        completeDialog.setContentView(R.layout.dialog_lesson_complete);
        completeDialog.setCancelable(false);

        try {
            setCompleteImageAndText(completeDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button rewardedButton = (Button) completeDialog.findViewById(R.id.rewarded_button);
        int randomRewardMultiplier = (int) (Math.random() * 100);

        if (randomRewardMultiplier < 70) {
            rewardedButton.setText("x2 " + getResources().getString(R.string.xp_for_this_lesson));
            rewardMultiplier = 2;
        } else {
            rewardedButton.setText("x3 " + getResources().getString(R.string.xp_for_this_lesson));
            rewardMultiplier = 3;
        }

        // The reward button and its advice text appear only when a rewarded video is already
        // loaded, and are removed from the layout otherwise.
        if (rewardedVideoAd.isLoaded()) {
            setRandomButtonStyle(rewardedButton);

            rewardedButton.setOnClickListener(new RewardedAdClickListener(this));
        } else {
            TextView lessonRewardedNote = (TextView) completeDialog.findViewById(R.id.lesson_complete_advice);

            lessonRewardedNote.setVisibility(View.GONE);
            rewardedButton.setVisibility(View.GONE);
        }

        Button continueButton = (Button) completeDialog.findViewById(R.id.continue_button);
        // Continue goes through InterstitialAdClickListener whether or not a rewarded video was
        // offered.
        continueButton.setOnClickListener(new InterstitialAdClickListener(this));
    }

    protected void showRewardedCongrats() {
        final Dialog onRewardEarned = new Dialog(this);
        onRewardEarned.requestWindowFeature(Window.FEATURE_NO_TITLE);
        onRewardEarned.setContentView(R.layout.dialog_rewarded_congrates);
        onRewardEarned.setCancelable(false);

        TextView rewardesCongratsText = (TextView) onRewardEarned.findViewById(R.id.congrats_text);
        int xp;
        // Uses the same formula as the reward grant, so the shown total matches the experience
        // written in onRewardedVideoAdLeftApplication.
        xp = baseExperience + baseXpMultiplier * rewardMultiplier;
        rewardesCongratsText.setText(getResources().getString(R.string.congrats_for_rewarded)
                + " " + xp
                + " " + getResources().getString(R.string.user_experience));

        rewardesCongratsText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_rubin, 0);

        Button continueCongratsButton = (Button) onRewardEarned.findViewById(R.id.ok_button);
        // DialogContinueListener receives this dialog so it can close it when OK is tapped.
        continueCongratsButton.setOnClickListener(new DialogContinueListener(this, onRewardEarned));

        onRewardEarned.show();
    }
}
