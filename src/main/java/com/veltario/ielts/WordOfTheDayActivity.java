/*
 * Shows one vocabulary word per day: the word is looked up by timestamp in a bundled
 * word-of-the-day table, then its text, transcription, audio, examples and learning flag are
 * loaded onto a card. onCreate wires the views, sound pool, speech and ads, then shows the day
 * passed in the intent (or now). The arrow buttons move currentDayMillis one day at a time and
 * reload the word through getWordIdForDay and showWord. Non-subscribers see a premium banner and
 * may get a native ad, and back navigation to MainActivity goes through an interstitial when one
 * is loaded. The sound pool lives from onCreate until onDestroy, and loadSound and playSound rely
 * on it in between.
 */
package com.veltario.ielts;

import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ads.AdController;
import app.ads.AdProceedListener;
import app.ads.FallbackAdController;
import app.ads.InterstitialAdController;
import app.anim.NativeAdBinder;
import app.ielts.words.AssetDatabaseHelper;
import app.ielts.words.IeltsWord;
import app.model.AdsData;
import app.model.UserData;

import me.grantland.widget.AutofitHelper;
import speech.SpeechManager;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements AdProceedListener so the ad controller can hand control back through onProceed once
 * its ad flow ends.
 */
public class WordOfTheDayActivity extends AppCompatActivity implements AdProceedListener {

    // Holds a database object
    private static SQLiteDatabase database;
    // object to work with the database
    private static AssetDatabaseHelper dbHelper;
    /**
     * A value from 0 to 99 drawn once in onCreate, compared against ad settings in
     * refreshAdsIfNeeded.
     */
    private int randomIndex;
    /**
     * todayMillis is the instant onCreate ran and is the latest day the right arrow may reach;
     * currentDayMillis is the day whose word is on screen.
     */
    private long todayMillis, currentDayMillis;
    /**
     * The word last passed to showWord, which the audio button plays.
     */
    private IeltsWord currentWord;
    private AdController adManager;
    /**
     * Static, set in onCreate, and used by the learning toggle when it writes progress.
     */
    private static Context appContext;
    private TextView wordView, partOfSpeechView, meaningView, exampleView;
    private TextView dateView;
    private TextView transcriptionView;
    private ImageView editButton;
    private SoundPool soundPool;
    /**
     * Stays 0 until a clip is loaded; the same id is used for unload and play.
     */
    private int soundId = 0;
    private LinearLayout meaningLayout;
    private MeaningCard wordCardHelper;
    /**
     * Read from the intent; picks the banner colour and which premium handler it opens.
     */
    private boolean isPromo;
    long openTime;

    /**
     * Opens a fresh helper on each call and matches rows whose word_line lies within half a day
     * either side of millis, a 24-hour window centred on that instant. For example, millis =
     * 1,000,000,000 searches 956,800,000 to 1,043,200,000. Returns the _id of the first matching
     * row.
     */
    private int getWordIdForDay(long millis) {
        openDatabase();

        Cursor c = database.query(
                "word_of_the_day",
                null,
                "word_line>= ? AND word_line<= ?",
                new String[]{
                        Long.toString(millis - AlarmManager.INTERVAL_HALF_DAY),
                        Long.toString(millis + AlarmManager.INTERVAL_HALF_DAY)
                },
                null, null, null);
        // 0 is returned when no row falls in the window, and showWord receives it unchanged.
        int id = 0;
        if (c.moveToFirst()) {
            id = c.getInt(c.getColumnIndex("_id"));
        }
        c.close();

        // Closing the helper closes the handle opened by openDatabase, so every call reopens it;
        // the cursor is closed first because it reads through that handle.
        dbHelper.close();
        return id;
    }

    /**
     * Subscription status drives both the ad controller choice and the banner.
     */
    private boolean shouldShowAds() {
        return !UserData.instance.isSubscribed(this);
    }

    /**
     * Requests a native ad whose video starts muted; when it arrives, a fresh ad_unified_250 view
     * is inflated, filled by NativeAdBinder and placed in the placeholder frame.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder =
                new AdLoader.Builder(
                        this,
                        "YOUR_NATIVE_AD_UNIT_ID");

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    // OnLoadedListener implementation.
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        FrameLayout frameLayout =
                                findViewById(R.id.fl_adplaceholder_word_of_the_day);
                        NativeAdView adView =
                                (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_250,
                                        null);
                        NativeAdBinder.populateAd(WordOfTheDayActivity.this, nativeAd, adView, R.layout.ad_unified_250, NativeAdBinder.pickButtonDrawable(WordOfTheDayActivity.this, 3));
                        // Clears the frame first so a second load replaces the earlier ad instead
                        // of stacking it.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions =
                new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader nativeAdLoader = builder.build();

        AdRequest.Builder requestBuilder = new AdRequest.Builder();

        // Begin loading your ad.
        nativeAdLoader.loadAd(requestBuilder.build());
    }

    // open database with questions
    private void openDatabase() {
        // create object of AssetDatabaseHelper and pass context
        dbHelper = new AssetDatabaseHelper(this, "word_of_the_day.db", 1);

        try {
            // An IOException here becomes an unchecked Error, which stops the activity, since no
            // word can be shown without this database.
            dbHelper.reinstallIfUpgraded("word_of_the_day.db");
        } catch (IOException mIOException) {
            throw new Error("UnableToUpdateDatabase");
        }

        try {
            // assign database
            database = dbHelper.getReadableDatabase();
        } catch (SQLException e) {
            // Rethrown unchanged, so a failure to open reaches the caller as the original
            // SQLException.
            throw e;
        }
    }

    /**
     * Loads a native ad only when ads are enabled and randomIndex is below at least one of six
     * AdsData values, so the largest of them acts as a percentage chance. If the largest is 30,
     * indices 0 to 29 load an ad, about 30 of every 100 opens.
     */
    private void refreshAdsIfNeeded() {
        if (AdsData.current.getEnabled()) {
            if (
                    randomIndex < AdsData.current.getDismissCount() ||
                            randomIndex < AdsData.current.getLoadTimeout() ||
                            randomIndex < AdsData.current.getCloseDelay() ||
                            randomIndex < AdsData.current.getRewardDelay() ||
                            randomIndex < AdsData.current.getSkipDelay() ||
                            randomIndex < AdsData.current.getHintCount()

            ) {
                loadNativeAd();
            }
        }
    }

    /**
     * The given duration replaces whatever the animation resource sets, and the curve eases in and
     * out.
     */
    private void animateIn(View targetView, int millis) {

        Animation enlarge_anim = AnimationUtils.loadAnimation(this, R.anim.boolb_anim_01);
        enlarge_anim.setInterpolator(new AccelerateDecelerateInterpolator());
        enlarge_anim.setDuration(millis);
        targetView.startAnimation(enlarge_anim);
    }

    /**
     * Called once from onCreate before the first word is shown. Subscribers lose the banner and
     * get a larger word text; everyone else gets a banner whose colour and target depend on
     * isPromo, plus a possible native ad.
     */
    private void setupPremiumPromo() {
        LinearLayout promoLayout = findViewById(R.id.word_of_the_day_go_premium);
        if (UserData.instance.isSubscribed(this)) {
            promoLayout.setVisibility(View.GONE);
            TextView wordTextView = findViewById(R.id.word);
            // Starts at 36sp and lets AutofitHelper shrink the text until it fits on one line.
            wordTextView.setTextSize(36);
            AutofitHelper.create(wordTextView).setMaxLines(1);
            AutofitHelper.create(wordTextView).setMaxTextSize(36);
        } else {
            if (isPromo) {
                promoLayout.setBackgroundColor(getResources().getColor(R.color.redDARK_DARK));
                promoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickGoPremiumPromo(v);
                    }
                });
            } else {
                promoLayout.setBackgroundColor(getResources().getColor(R.color.secondMAIN));
                promoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickGoPremium(v);
                    }
                });
            }
            refreshAdsIfNeeded();
        }
    }

    private void setupShareButton(IeltsWord wordItem) {
        Button shareButton = findViewById(R.id.social_share_button);
        // The listener captures wordItem, so each showWord call installs a new one bound to that
        // day's word.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWord(wordItem.getPartOfSpeech(), wordItem.getMeaning(),
                        wordItem.getWord(), wordItem.getRandomExample());
            }
        });
    }

    /**
     * Unloads the previous clip, then loads the word's raw resource unless its id is 1234, -1 or
     * 0. For those ids no clip is loaded, and playSound applies the same check to fall back to
     * speech.
     */
    private void loadSound(IeltsWord wordItem) {
        int resId = wordItem.getAudioResId();

        try {

            // Unload previous sound
            //noinspection ConstantConditions
            if (soundPool != null) {
                soundPool.unload(soundId);
            }

            // Load new sound if needed
            if (!(resId == 1234 || resId == -1 || resId == 0)) {
                // SoundPool.load returns an id at once while decoding continues in the background.
                soundId = soundPool.load(this, resId, 1);
            }

        } catch (Exception e) {
            // Any failure is only printed, and the word is still shown without its clip.
            e.printStackTrace();
        }
    }

    /**
     * Either branch allows up to six streams at once: API 21 and up use the builder with media
     * attributes, older versions the stream-type constructor.
     */
    @SuppressWarnings("deprecation")
    private void initSoundPool() {
        // For Android SDK >= 21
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
            // for Android SDK < 21
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        }
    }

    /**
     * Picks where progress is saved by module: words from the my-vocabulary module go to
     * ielts_words_my_progress_1.db, all others to ielts_words_progress.db. A tap inverts the
     * current state, writes it to the word object and to that table, then updates the check mark.
     */
    private void setupLearningToggle(IeltsWord word) {
        CheckedTextView switchView = findViewById(R.id.switch1);
        switchView.setChecked(word.isLearning());

        String dbName;
        String tableName;

        if (word.getModuleResId() == R.string.ielts_my_vocabulary_module) {
            dbName = "ielts_words_my_progress_1.db";
            tableName = "ielts_words_my_progress";
        } else {
            dbName = "ielts_words_progress.db";
            tableName = "ielts_words_progress";
        }

        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckedTextView does not toggle itself when clicked, so the handler reads the
                // old state and sets the new one explicitly.
                if (switchView.isChecked()) {
                    word.setLearning(false);
                    word.updateLearning(appContext, word.getId(), false, dbName, 1, tableName);
                    switchView.setChecked(false);
                } else {
                    word.setLearning(true);
                    word.updateLearning(appContext, word.getId(), true, dbName, 1, tableName);
                    switchView.setChecked(true);
                }
            }
        });
    }

    /**
     * Loads the word for wordId from the word database with its progress table, refreshes every
     * view and stores it in currentWord for the audio button. isNew is true when called from the
     * arrows, which animates the card and examples; the first display from onCreate skips the
     * animation.
     */
    private void showWord(int wordId, boolean isNew) {
        IeltsWord word = IeltsWord.load(
                this, "ielts_words_2.db", 1, "ielts_words",
                "ielts_words_progress.db", 1, "ielts_words_progress",
                wordId);

        setupLearningToggle(word);
        setupShareButton(word);

        // date
        java.text.DateFormat format = java.text.DateFormat.getDateInstance(
                java.text.DateFormat.LONG,
                Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentDayMillis);
        // Shows currentDayMillis, not the word's own data, in the locale's long date format.
        dateView.setText("" + format.format(cal.getTime()));

        // part of speech
        partOfSpeechView.setText(word.getPartOfSpeech());

        // word
        wordView.setText(word.getMeaning());
        // A long press on a registered view opens the context menu, which copies its text.
        registerForContextMenu(wordView);

        // transcription
        String transcription = word.loadTranscription(this, word.getId(), word.getModuleResId());
        // Removes any custom long-click handler so a long press falls through to the context menu
        // registered above.
        wordView.setOnLongClickListener(null);
        // A null or empty transcription shows a blank instead of the previous word's brackets.
        if (transcription != null && !transcription.equals("")) {
            transcriptionView.setText("[ " + transcription + " ]");
        } else {
            transcriptionView.setText(" ");
        }

        // Loaded before setupPronunciation so the pool handed to the card already holds this
        // word's clip request.
        loadSound(word);

        registerForContextMenu(meaningView);
        // noinspection ConstantConditions
        wordCardHelper.setupPronunciation(editButton, word, meaningView, null, soundPool);
        wordCardHelper.setTranslateHidden(word.hasMultipleTranslations());
        wordCardHelper.updateTranslateVisibility();
        wordCardHelper.setWordText(word.getMeaning());
        wordCardHelper.setMeaning(word.getWord());
        // The setters above only store values; refresh applies them to the card.
        wordCardHelper.refresh();

        if (isNew) {
            animateIn(findViewById(R.id.meaning_card_view), 300);
        }

        // examples
        String[] examples = word.getExamples();
        String examplesText = "";
        // Numbers examples from 1 with a blank line between them and none after the last: two
        // examples give "1. A\n\n2. B". An empty array leaves the view empty.
        for (int i = 0; i < examples.length; i++) {
            if (i != examples.length - 1) {
                examplesText = examplesText + (i + 1) + ". " + examples[i] + "\n\n";
            } else {
                examplesText = examplesText + (i + 1) + ". " + examples[i];
            }
        }
        exampleView.setText(examplesText);
        if (isNew) {
            animateIn(findViewById(R.id.example_layout), 350);
        }
        registerForContextMenu(exampleView);

        currentWord = word;
    }

    /**
     * Each arrow shifts currentDayMillis by one day, 86,400,000 ms, and a step past either limit
     * is undone and hides that arrow.
     */
    private void setupDayNavigation() {
        ImageButton leftButton = findViewById(R.id.word_of_the_day_button_left);
        ImageButton rightButton = findViewById(R.id.word_of_the_day_button_right);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDayMillis -= AlarmManager.INTERVAL_DAY;

                // Any day before today brings the right arrow back.
                if (currentDayMillis < todayMillis) {
                    rightButton.setVisibility(View.VISIBLE);
                }

                // A value below 1 means stepping before the epoch, so the step is undone and the
                // left arrow hidden.
                if (currentDayMillis < 1) {
                    leftButton.setVisibility(View.INVISIBLE);
                    currentDayMillis += AlarmManager.INTERVAL_DAY;
                } else {
                    leftButton.setVisibility(View.VISIBLE);
                    showWord(getWordIdForDay(currentDayMillis), true);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDayMillis += AlarmManager.INTERVAL_DAY;
                // At today T, pressing right gives T + 86,400,000, which is greater than T, so it
                // returns to T and hides the right arrow.
                if (currentDayMillis > todayMillis) {
                    rightButton.setVisibility(View.INVISIBLE);
                    currentDayMillis -= AlarmManager.INTERVAL_DAY;
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                    showWord(getWordIdForDay(currentDayMillis), true);
                }
                if (currentDayMillis > 1) {
                    leftButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds a plain-text ACTION_SEND with a "word (partOfSpeech)" header, the meaning, the
     * example and the app id, and lets the system pick the receiving app.
     */
    private void shareWord(String partOfSpeech, String word, String meaning, String example) {
        String aboutPart = word + " (" + partOfSpeech + ")";
        String mainPart = "\n\n" + getResources().getString(R.string.meaning_ui) + ": " + meaning + "\n\n" + getResources().getString(R.string.for_example) + " " + example + "\n" +
                Uri.parse(UserData.getAppId());
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, aboutPart + mainPart);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Subscribers get a FallbackAdController; others get an interstitial controller with this
     * activity as its listener.
     */
    protected AdController createAdManager() {
        if (shouldShowAds()) {
            return new InterstitialAdController(this, this, "YOUR_INTERSTITIAL_AD_UNIT_ID");
        } else {
            return new FallbackAdController(this);
        }
    }

    // play the sound of the word if such exists
    protected void playSound(IeltsWord word) {
        // Same three no-clip ids as loadSound; a real clip plays once at full volume and normal
        // rate, otherwise English speech reads getMeaning.
        if (!(word.getAudioResId() == 1234 || (word.getAudioResId() == -1 || word.getAudioResId() == 0))) {
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        } else {
            SpeechManager.getInstance().setLocale(Locale.ENGLISH).say(word.getMeaning());
        }
    }

    @Override
    public void onProceed(Intent intent) {
        // The intent is ignored; the back path runs again.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // When the controller holds an interstitial, the MainActivity intent is handed to it and
        // the ad is shown; otherwise MainActivity starts directly.
        if (adManager != null && adManager.getInterstitialAd() != null) {
            adManager.setIntent(intent);
            adManager.show();
        } else {
            startActivity(intent);
        }
    }

    public void onClickGoPremium(View v) {
        Intent premiumIntent = new Intent(this, PremiumActivity.class);
        // The isPromo extra tells PremiumActivity which offer was tapped; onClickGoPremiumPromo
        // below sends true.
        premiumIntent.putExtra("isPromo", false);
        startActivity(premiumIntent);
    }

    public void onClickGoPremiumPromo(View v) {
        Intent premiumIntent = new Intent(this, PremiumActivity.class);
        premiumIntent.putExtra("isPromo", true);
        startActivity(premiumIntent);
    }

    /**
     * Order matters: AdsData is loaded before the ad controller is created, and the views,
     * MeaningCard and sound pool must exist before showWord writes into them and loads audio.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_word_of_the_day);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // get all the ad data
        AdsData.loadAds(this);

        // assign appContext
        appContext = this;

        // App Bar
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(getResources().getString(R.string.word_of_the_day)); // set text
        toolbar.setBackgroundColor(getResources().getColor(R.color.thirdMAIN));

        SpeechManager.init(this, getPackageName());

        initSoundPool();

        // Gives 0 to 99, the range refreshAdsIfNeeded compares against.
        randomIndex = (int) (Math.random() * 100);

        Calendar cal = Calendar.getInstance();
        openTime = cal.getTimeInMillis();

        // The current instant, not midnight, so each day window is centred on this time of day.
        todayMillis = Calendar.getInstance().getTimeInMillis();

        // get information was premium promo shown or not
        Intent intent = getIntent();
        isPromo = intent.getBooleanExtra("isPromo", false);
        // A CurrentDay extra lets the caller open a specific day; without it, today's word is
        // shown.
        currentDayMillis = intent.getLongExtra("CurrentDay", todayMillis);

        // initialize ads
        adManager = createAdManager();

        dateView = findViewById(R.id.word_of_the_day_date);
        wordView = findViewById(R.id.word);
        partOfSpeechView = findViewById(R.id.part_of_speech);
        meaningView = findViewById(R.id.meaning);
        exampleView = findViewById(R.id.example);
        transcriptionView = findViewById(R.id.transcription);

        // meaning card view
        editButton = findViewById(R.id.edit_button);
        meaningLayout = findViewById(R.id.meaning_layout);
        wordCardHelper = new MeaningCard(this, R.color.textColorLIGHT);
        wordCardHelper.setContainer(meaningLayout);
        wordCardHelper.setWordView(meaningView);
        // The speed-learning setting decides whether the card shows the translation.
        wordCardHelper.setShowTranslation(UserData.instance.isSpeedLearning());
        wordCardHelper.setupViews();

        setupPremiumPromo();
        showWord(getWordIdForDay(currentDayMillis), false);
        setupDayNavigation();

        // word audio
        ImageButton wordAudioButton = findViewById(R.id.play_sound_button);
        wordAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(currentWord);
            }
        });
    }

    // context menu for copying data
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // do vibration
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A 50 ms pulse confirms the long press.
        vibrator.vibrate(50);

        // get a text view
        TextView textView = (TextView) v;

        // copy text into a clipboard
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The cast holds because only the word, meaning and example TextViews are registered; no
        // menu items are added, since opening the menu is itself the copy.
        clipboard.setText(textView.getText());

        // tell the user about that
        Toast toast = Toast.makeText(this, getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT);
        toast.show();
    }

    // stop the sound and release memory
    @Override
    protected void onDestroy() {

        // stop the sound and release memory
        soundPool.release();
        // Cleared after release so the released pool is not used again.
        soundPool = null;
        try {
            // Shutdown errors are logged to Crashlytics and swallowed so super.onDestroy still
            // runs.
            SpeechManager.getInstance().shutdown();
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().log("Speech.getInstance() exception");
            e.printStackTrace();
        } catch (RuntimeException e) {
            FirebaseCrashlytics.getInstance().log("Speech.getInstance() exception");
            e.printStackTrace();
        }

        super.onDestroy();
    }

    // back button in the app bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow takes the same path as the back key, including the
            // interstitial.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
