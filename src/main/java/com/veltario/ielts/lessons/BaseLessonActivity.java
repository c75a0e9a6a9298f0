/*
 * Runs the shared part of a lesson screen. onCreate loads the user, ad and guide data, sets up the
 * sound pool, the speech engine and the ad controller, and restores the current card. After that a
 * subclass drives each card. loadWordData and loadWordSound fill the word fields and soundId,
 * which playLessonAudio, the reveal animation and the progress bar then use. scheduleReview writes
 * the word's next repeat time to a local progress database. Back and the complete dialog's
 * continue button show an interstitial ad when one is loaded, and onProceed picks the next step
 * once the ad is done.
 */
package com.veltario.ielts.lessons;

import android.app.AlarmManager;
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

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.veltario.ielts.MainActivity;
import com.veltario.ielts.MeaningCard;
import com.veltario.ielts.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wang.avi.AVLoadingIndicatorView;

import app.anim.VibrationHelper;
import app.anim.ProgressAnimation;

import app.ads.AdProceedListener;
import app.ads.AdController;
import app.ads.InterstitialAdController;
import app.ads.FallbackAdController;

import app.ielts.words.IeltsWord;

import app.model.AdsData;
import app.model.GuideStep;
import app.model.UserData;

import speech.SpeechManager;

import java.util.Calendar;
import java.util.Locale;

/**
 * Subclasses supply the text colour for MeaningCard and the step after the progress animation.
 * This class handles the lifecycle, the sounds, the ads and the review schedule.
 */
public abstract class BaseLessonActivity extends AppCompatActivity implements AdProceedListener {

    final Context context = this;
    protected AdController adManager;
    protected MeaningCard lessonAdapter;
    protected AVLoadingIndicatorView loadingIndicator;
    protected SoundPool soundPool;
    protected RoundCornerProgressBar progressBar;
    protected LinearLayout cardLayout;
    protected LinearLayout contentLayout;
    protected ImageView flashcardButton;
    protected boolean soundEnabled;
    protected Dialog completeDialog;
    /**
     * Set in onCreate from getRubinCalc. clearUserStatusAfterLongAbsence can reset it to zero.
     */
    protected int userStatus;
    /**
     * Index of the card being shown. It is kept across recreation under the "currentCard" key, and
     * animateProgress uses it as the start of the bar.
     */
    protected int currentCard;
    protected IeltsWord lessonData;
    protected String moduleName, languageLevel, partOfSpeech, spokenWord, lastTranslation, randomExample, definition;
    /**
     * Static, so every lesson screen shares these values. onCreate resets lessonTotal to 0.
     * lessonReward is what onNextStep receives from the dialog and from onProceed.
     */
    protected static int lessonTotal, lessonReward = 1;
    protected boolean adsEnabled;
    protected int rewardMultiplier = 2;
    protected Handler handler = new Handler();
    /**
     * Sound pool id of the current word's recording. loadWordSound replaces it and playLessonAudio
     * plays it.
     */
    protected int soundId = 0;
    protected int typingSoundId = 1;
    protected int chatSoundId = 1;
    protected int lessonsPart, totalLessonsParts;
    protected boolean paused = false;
    /**
     * Delay in milliseconds between showing the loading dots and revealing the layout in
     * startRevealAnimation.
     */
    protected static int animationDelay = 1500;
    protected boolean ownWord;
    private FirebaseAnalytics analytics;
    private boolean loaded = false;

    protected AdController createAdManager() {
        // shouldShowAds reads UserData.instance, so this must run after UserData.load, as it does
        // in onCreate.
        if (shouldShowAds()) {
            return new InterstitialAdController(this, this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        }
        return new FallbackAdController(this);
    }

    protected boolean shouldShowAds() {
        return !UserData.instance.isSubscribed(this);
    }

    /**
     * Builds a pool of up to six streams. AudioAttributes is used from Lollipop on, and the
     * stream-type constructor on older systems.
     */
    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            soundPool = new SoundPool.Builder().setMaxStreams(6).setAudioAttributes(audioAttrib).build();
        } else {
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }
        try {
            // Needs analytics, which onCreate sets just before calling initSoundPool. If analytics
            // were null, the catch below would swallow the resulting exception.
            String appPackage = getPackageName();
            if (!appPackage.toLowerCase().equals("com.example.ielts")) {
                Bundle params = new Bundle();
                params.putString("package_name", appPackage);
                analytics.logEvent("protection", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the current word aloud. A recorded clip is used when the word has one, and
     * text-to-speech otherwise.
     */
    protected void playLessonAudio() throws IllegalStateException {
        int audio;
        try {
            audio = lessonData.getAudioResId();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed lookup is given the same value that the next check treats like -1 and 0, so
            // the word falls back to speech.
            audio = 1234;
        }
        if (audio == 1234 || audio == -1 || audio == 0) {
            try {
                // Speaks spokenWord in English through SpeechManager, which onCreate initialises.
                // If speech fails, the user is told and sent back to MainActivity.
                SpeechManager.getInstance().setLocale(Locale.ENGLISH).say(spokenWord);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong! Please try to start new lesson a bit later.", Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, MainActivity.class));
            }
        } else {
            try {
                // Plays whatever soundId loadWordSound last loaded, at priority 1, with no loop
                // and normal rate.
                soundPool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays a pooled sound at full volume, priority 0, once.
     */
    protected void playSound(int id) {
        if (soundEnabled) {
            // Sounds play only when soundEnabled, which onCreate takes from isNotificationsOn.
            soundPool.play(id, 1.0F, 1.0F, 0, 0, 1.0F);
        }
    }

    @Override
    public void onBackPressed() {
        // The waiting screen stays up while the ad or MainActivity opens.
        setWaitingScreenVisible(true);
        Intent intent = new Intent(this, MainActivity.class);
        if (adManager != null && adManager.getInterstitialAd() != null) {
            // The ad controller receives MainActivity's intent so that onProceed can start it
            // after the ad closes.
            adManager.setIntent(intent);
            adManager.show();
        } else {
            setWaitingScreenVisible(true);
            startActivity(intent);
        }
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    /**
     * Picks one of four images with equal chance. It also picks one of five texts, weighted 25,
     * 25, 20, 20 and 10 percent.
     */
    protected void setRandomCompleteContent(Dialog completeDialog) {
        ImageView imageView = completeDialog.findViewById(R.id.image_complete);
        TextView dialogText = completeDialog.findViewById(R.id.lesson_complete_text);
        //RANDOM
        int imageRandomizer = (int) (Math.random() * 100);
        int textRandomizer = (int) (Math.random() * 100);
        try {
            if (imageRandomizer < 25) {
                imageView.setImageResource(R.drawable.ic_complete_1);
                // The chosen image is recorded in Crashlytics so a crash report shows which
                // drawable was loading.
                FirebaseCrashlytics.getInstance().setCustomKey("LessonActivity.randomDialogImage", "R.drawable.ic_complete_1");
            } else if (imageRandomizer < 50) {
                imageView.setImageResource(R.drawable.ic_complete_2);
                FirebaseCrashlytics.getInstance().setCustomKey("LessonActivity.randomDialogImage", "R.drawable.ic_complete_2");
            } else if (imageRandomizer < 75) {
                imageView.setImageResource(R.drawable.ic_complete_3);
                FirebaseCrashlytics.getInstance().setCustomKey("LessonActivity.randomDialogImage", "R.drawable.ic_complete_3");
            } else {
                imageView.setImageResource(R.drawable.ic_complete_4);
                FirebaseCrashlytics.getInstance().setCustomKey("LessonActivity.randomDialogImage", "R.drawable.ic_complete_4");
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            // If decoding the image runs out of memory, the lesson skips ahead with the normal
            // reward instead of showing the image.
            onNextStep(lessonReward);
        }
        // For example, textRandomizer 0–24 gives good_job, 50–69 gives great_ui and 90–99 gives
        // excellent_ui.
        if (textRandomizer < 25) {
            dialogText.setText(getResources().getString(R.string.good_job));
        } else if (textRandomizer < 50) {
            dialogText.setText(getResources().getString(R.string.well_done));
        } else if (textRandomizer < 70) {
            dialogText.setText(getResources().getString(R.string.great_ui));
        } else if (textRandomizer < 90) {
            dialogText.setText(getResources().getString(R.string.perfect_ui));
        } else {
            dialogText.setText(getResources().getString(R.string.excellent_ui));
        }
    }

    /**
     * Shows the part counter, e.g. part 2 of 3 shows "2/3". A long press shows a toast with lesson
     * details.
     */
    protected void showLessonNumber(int part, int parts) {
        TextView noOfLesson = findViewById(R.id.number_of_lesson);
        noOfLesson.setText(part + "/" + parts);
        noOfLesson.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(context, "max: " + lessonTotal + "\ncurrent: " + BaseLessonActivity.this.currentCard + "\nword:    " + lessonData.getMeaning() + "\nrepeats: " + lessonData.getRepeatCalc(), Toast.LENGTH_LONG).show();
                // Returning false leaves the long click unconsumed, so other handlers on the view
                // still receive it.
                return false;
            }
        });
    }

    /**
     * Animates the bar forward by one card and calls onProgressFinished when the animation ends.
     */
    protected void animateProgress() {
        progressBar = findViewById(R.id.lesson_progress);
        // Each card spans 100 units. For example, lessonTotal 10 and currentCard 3 give a max of
        // 1000 and an animation from 300 to 400 over 400 ms.
        int maxProgress = lessonTotal * 100;
        int progressOld = currentCard * 100;
        progressBar.setMax(maxProgress);
        ProgressAnimation progressAnimation = new ProgressAnimation(progressBar, progressOld, progressOld + 100);
        progressAnimation.setDuration(400);
        progressBar.startAnimation(progressAnimation);
        progressAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onProgressFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    protected abstract void onProgressFinished();

    /**
     * Fills the text fields for a word. Part of speech, level and module each fall back to a
     * placeholder or an empty string on failure. The last four reads are not guarded, so their
     * exceptions reach the caller.
     */
    protected void loadWordData(IeltsWord word) throws Exception {
        try {
            partOfSpeech = word.getPartOfSpeech();
        } catch (Exception e) {
            e.printStackTrace();
            partOfSpeech = "[ part of speech ]";
        }
        try {
            languageLevel = getResources().getString(word.getLevelResId());
        } catch (Exception e) {
            e.printStackTrace();
            languageLevel = "";
        }
        try {
            moduleName = getResources().getString(word.getModuleResId());
        } catch (Exception e) {
            e.printStackTrace();
            moduleName = "";
        }
        // spokenWord is the text that playLessonAudio passes to speech when the word has no
        // recording.
        spokenWord = word.getMeaning();
        definition = word.getWord();
        lastTranslation = word.getLastTranslation();
        randomExample = word.getRandomExample();
    }

    protected void setFlashcardButtonVisible(boolean isActive) {
        // Disabling the button as well as hiding it stops taps. INVISIBLE keeps its space in the
        // layout.
        flashcardButton.setEnabled(isActive);
        if (isActive) {
            flashcardButton.setVisibility(View.VISIBLE);
        } else {
            flashcardButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads the word's recording into the pool after unloading the previous soundId. Words without
     * a valid resource get no new load.
     */
    protected void loadWordSound(IeltsWord word) {
        int audio;
        try {
            audio = word.getAudioResId();
        } catch (Exception e) {
            e.printStackTrace();
            audio = 1234;
        }
        try {
            if (soundPool != null) soundPool.unload(soundId);
            if (!(audio == 1234 || audio == -1 || audio == 0)) {
                // SoundPool.load returns a new id, which playLessonAudio then plays.
                soundId = soundPool.load(this, audio, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void setRandomSpeakerIcon() {
        ImageView icSpeaker = findViewById(R.id.ic_speaker);
        int[] randomSpeakerIcon = {R.drawable.ic_invite_1, R.drawable.ic_invite_2,
                R.drawable.ic_invite_4, R.drawable.ic_invite_5, R.drawable.ic_invite_6,
                R.drawable.ic_invite_7, R.drawable.ic_invite_8, R.drawable.ic_invite_9};
        // Math.random() * 8 truncates to an index from 0 to 7, so each of the eight icons has
        // equal chance.
        icSpeaker.setImageResource(randomSpeakerIcon[(int) (Math.random() * randomSpeakerIcon.length)]);
    }

    /**
     * onCreate calls this only when sound is on. The ids it stores are the ones played by
     * startRevealAnimation and animateLayoutIn.
     */
    protected void loadTypingSounds() {
        try {
            typingSoundId = soundPool.load(this, R.raw.app_tone_facebook_typing_text, 1);
            chatSoundId = soundPool.load(this, R.raw.app_tone_facebook_chat_01, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads UserData from storage; a subclass then shows the card at currentCard. The declared
     * IllegalStateException is left to the caller.
     */
    protected void showCurrentCard() throws IllegalStateException {
        UserData.load(this);
    }

    /**
     * Builds the untitled, non-cancelable complete dialog with random content and a random
     * multiplier. The advice text and the reward button are hidden, so only continue is active.
     */
    protected void showLessonCompleteDialog() {
        //COMPLETE DIALOG
        completeDialog = new Dialog(this); //custom layout
        completeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        completeDialog.setContentView(R.layout.dialog_lesson_complete);
        completeDialog.setCancelable(false);
        //Random content of dialog
        try {
            setRandomCompleteContent(completeDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button rewardButton = completeDialog.findViewById(R.id.rewarded_button);

        //Random x2 or x3
        if (((int) (Math.random() * 100)) < 70) {
            rewardButton.setText("x2 " + getResources().getString(R.string.xp_for_this_lesson));
            rewardMultiplier = 2;
        } else {
            rewardButton.setText("x3 " + getResources().getString(R.string.xp_for_this_lesson));
            rewardMultiplier = 3;
        }

        TextView adviceOfLearningPartner = completeDialog.findViewById(R.id.lesson_complete_advice);

        adviceOfLearningPartner.setVisibility(View.GONE);
        rewardButton.setVisibility(View.GONE);
        Button continueButton = completeDialog.findViewById(R.id.continue_button);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With an ad loaded, the ad is shown and the dialog stays open. onProceed then
                // closes it and moves on.
                if (adManager != null && adManager.getInterstitialAd() != null) {
                    adManager.show();
                } else {
                    completeDialog.cancel();
                    onNextStep(lessonReward);
                }
            }
        });
    }

    /**
     * The base step only raises the waiting screen.
     */
    protected void onNextStep(int reward) {
        setWaitingScreenVisible(true);
    }

    protected abstract int getTextColorRes();

    /**
     * After a long absence, a week or two weeks when extended, the status earned before starts
     * again from zero.
     */
    protected void clearUserStatusAfterLongAbsence(boolean extended) {
        long lastSession = UserData.instance.getLastSession(this);
        // A lastSession of 0 or less means no session was recorded, so nothing is reset. For
        // example, 8 days away resets the status when extended is false and keeps it when extended
        // is true.
        if (lastSession > 0 && System.currentTimeMillis() - lastSession > (extended ? 14 : 7) * AlarmManager.INTERVAL_DAY) {
            userStatus = 0;
        }
    }

    /**
     * Hides the layout behind the loading dots and optionally plays the typing sound. After
     * animationDelay it reveals the layout with an animation and the chat sound.
     */
    protected void startRevealAnimation(final LinearLayout layout, final AVLoadingIndicatorView loading, boolean playSound) {
        layout.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.VISIBLE);
        if (playSound) {
            playSound(typingSoundId);
        }
        loading.show();
        // The handler was created with the activity, so the runnable runs on the main thread, as
        // view changes require.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                revealLayout(layout, loading);
            }
        }, animationDelay);
    }

    private void revealLayout(LinearLayout layout, AVLoadingIndicatorView loading) {
        loading.hide();
        layout.setVisibility(View.VISIBLE);
        animateLayoutIn(layout);
    }

    private void animateLayoutIn(LinearLayout layout) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.to_example_cloud);
        layout.startAnimation(anim);
        playSound(chatSoundId);
    }

    /**
     * Spaced repetition: reads how many times the word has been repeated, sets the next repeat
     * time from that count, then stores the count plus one.
     */
    protected void scheduleReview(IeltsWord word) {
        String databaseName, tableName;
        // Words from the personal vocabulary module keep their progress in a separate database and
        // table.
        if (word.getModuleResId() == R.string.ielts_my_vocabulary_module) {
            databaseName = "ielts_words_my_progress_1.db";
            tableName = "ielts_words_my_progress";
        } else {
            databaseName = "ielts_words_progress.db";
            tableName = "ielts_words_progress";
        }
        int repeatCalc = word.loadRepeatCalc(this, word.getId(), databaseName, 1, tableName);
        Calendar currentDay = Calendar.getInstance();
        // A first repeat also records its time as the first repeat date.
        if (repeatCalc < 1) {
            currentDay.add(Calendar.MINUTE, 1);
            word.updateFirstRepeatDate(this, word.getId(), currentDay.getTimeInMillis(), databaseName, 1, tableName);
        } else if (repeatCalc == 1) {
            //adding  1 minute
            currentDay.add(Calendar.MINUTE, 1);
        } else if (repeatCalc < 3) {
            //adding  1 hour
            currentDay.add(Calendar.HOUR, 1);
        } else if (repeatCalc == 3) {
            // Intervals: counts 1–2 give 1 minute or 1 hour, 3 gives 8 hours and 4–10 give 1 to 21
            // days. Anything above 10 gives one month. For example, count 4 at noon gives the next
            // day at noon, and the stored count becomes 5.
            currentDay.add(Calendar.HOUR, 8);
        } else if (repeatCalc == 4) {
            currentDay.add(Calendar.DAY_OF_YEAR, 1);
        } else if (repeatCalc == 5) {
            currentDay.add(Calendar.DAY_OF_YEAR, 2);
        } else if (repeatCalc == 6) {
            currentDay.add(Calendar.DAY_OF_YEAR, 3);
        } else if (repeatCalc == 7) {
            currentDay.add(Calendar.DAY_OF_YEAR, 5);
        } else if (repeatCalc == 8) {
            currentDay.add(Calendar.DAY_OF_YEAR, 7);
        } else if (repeatCalc == 9) {
            currentDay.add(Calendar.DAY_OF_YEAR, 14);
        } else if (repeatCalc == 10) {
            currentDay.add(Calendar.DAY_OF_YEAR, 21);
        } else {
            currentDay.add(Calendar.MONTH, 1);
        }
        word.updateRepeatCalc(this, word.getId(), repeatCalc + 1, databaseName, 1, tableName);
        word.updateNextRepeatDate(this, word.getId(), currentDay.getTimeInMillis(), databaseName, 1, tableName);
    }

    /**
     * INVISIBLE keeps the waiting screen in the layout while hidden.
     */
    protected void setWaitingScreenVisible(boolean isVisible) {
        RelativeLayout loadingScreen = findViewById(R.id.waiting_screen);
        if (isVisible) {
            loadingScreen.setVisibility(View.VISIBLE);
        } else {
            loadingScreen.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lessons stay in portrait orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must come before any read of UserData.instance below: status, sound, speed learning and
        // the subscription check in createAdManager.
        UserData.load(this);
        AdsData.loadAds(this);
        GuideStep.loadGuides(this);
        analytics = FirebaseAnalytics.getInstance(context);
        userStatus = UserData.instance.getRubinCalc(context);
        lessonTotal = 0;
        Intent intent = getIntent();
        // Defaults apply when the starting intent has no extras: part 1 of 3.
        totalLessonsParts = intent.getIntExtra("totalLessonsParts", 3);
        lessonsPart = intent.getIntExtra("lessonsPart", 1);
        // Must come before initSoundPool and any playLessonAudio call, because both use
        // SpeechManager.
        SpeechManager.init(this, getPackageName());
        initSoundPool();
        soundEnabled = UserData.instance.isNotificationsOn();
        if (soundEnabled) {
            loadTypingSounds();
        }
        adsEnabled = UserData.instance.isSpeedLearning();
        adManager = createAdManager();
        currentCard = 0;
        if (savedInstanceState != null) {
            // Restores the card saved by onSaveInstanceState under the same key.
            currentCard = savedInstanceState.getInt("currentCard");
        }
        // Created last so that getTextColorRes in the subclass runs after all base fields are set.
        lessonAdapter = new MeaningCard(this, getTextColorRes());
    }

    /**
     * Called by onProceed when an ad finishes with neither an intent nor a complete dialog.
     */
    protected void onLoadRequested() {
        setWaitingScreenVisible(true);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        VibrationHelper.vibrate(this, 50);
        TextView textView = (TextView) v;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setText(textView.getText());
        Toast.makeText(this, getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        try {
            // If release throws, the speech shutdown is skipped. Both failures are logged to
            // Crashlytics.
            soundPool.release();
            SpeechManager.getInstance().shutdown();
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().log("Speech.getInstance() exception");
            e.printStackTrace();
        } catch (java.lang.RuntimeException e) {
            FirebaseCrashlytics.getInstance().log("Speech.getInstance() exception");
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // User data is saved when the screen leaves the foreground, and onResume reloads it to
        // pick up changes made elsewhere.
        UserData.save(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserData.load(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentCard", currentCard);
    }

    @Override
    public void onProceed(Intent intent) {
        // Back hands the ad the main screen; the complete dialog hands it none and the lesson goes
        // on as its continue button would.
        if (intent != null) {
            startActivity(intent);
        } else if (completeDialog != null) {
            completeDialog.cancel();
            onNextStep(lessonReward);
        } else {
            onLoadRequested();
        }
    }
}
