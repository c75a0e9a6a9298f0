/*
 * Builds and at once shows a flashcard for one word in an inner contentDialog, with a
 * repeat-progress ring, a MeaningCard, the first example and, where allowed, an expandable list of
 * further examples. After showing, the first example hides behind a typing indicator with a typing
 * sound for 1800 ms, then LoadingHideRunnable reveals it with an animation and a chat sound.
 * Listener classes call back into the word, context and contentDialog fields and into
 * playWordSound, shareWord and hideLoading. Typing and chat effect pools are loaded in the
 * constructor, and the pronunciation pool during population.
 */
package com.veltario.ielts.dialogs;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltario.ielts.MeaningCard;
import com.veltario.ielts.R;
import com.veltario.ielts.data2.UserData;
import com.veltario.ielts.database.Word;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import me.grantland.widget.AutofitHelper;
import speech.SpeechManager;

import java.util.Locale;

public class WordFlashcardDialog extends Dialog {
    Context context;

    /**
     * The dialog the user sees; OkClickListener cancels it to close the flashcard.
     */
    Dialog contentDialog;

    Word word;
    /**
     * Read from the auto-play setting at construction; it gates only the typing and chat effects
     * in playSound, not the word pronunciation.
     */
    private boolean soundEnabled;
    private FirebaseAnalytics analytics;
    /**
     * Caller's view, passed on to MeaningCard.setupPronunciation.
     */
    private TextView anchorView;

    /**
     * Bound to the looper of the thread that constructs the dialog, so the delayed
     * LoadingHideRunnable runs on that thread.
     */
    private Handler handler = new Handler();
    private int pendingCount = 0;

    private SoundPool typingSoundPool;
    private SoundPool cloudSoundPool;
    private SoundPool wordSoundPool;
    private int typingSoundId = 1;
    private int cloudSoundId = 1;
    private int wordSoundId = 1;
    private int typingLoadId;
    private int cloudLoadId;
    private int playingStreamId;

    /**
     * Default chat avatar; pickRandomCloudIcon replaces it before display, and the same icon is
     * reused on the last expanded example.
     */
    private int cloudIconRes = R.drawable.ic_invite_1;
    private SoundPool chatSoundPool;

    /**
     * loadSounds and the soundEnabled assignment come before populateDialog because population
     * ends by showing the dialog and playing the typing effect.
     */
    public WordFlashcardDialog(Context context, Word word,
                               TextView anchorView) {
        super(context);

        this.context = context;

        loadSounds();

        this.contentDialog = new Dialog(context);
        this.word = word;
        this.anchorView = anchorView;
        this.soundEnabled = UserData.instance.isAutoPlay();

        analytics = FirebaseAnalytics.getInstance(context);

        populateDialog();
    }

    /**
     * Maps a repeat count to a level from 0 to 5 in uneven steps: 0–1 give 0, 2–3 give 1, 4–5 give
     * 2, 6–8 give 3, 9–10 give 4, and anything above 10 or negative gives 5. For example, 7
     * repeats give level 3, which populateDialog animates to progress 300.
     */
    private int getProgressLevel(int repeats) {
        int level;
        switch (repeats) {
            case 0:
            case 1:
                level = 0;
                break;
            case 2:
            case 3:
                level = 1;
                break;
            case 4:
            case 5:
                level = 2;
                break;
            case 6:
            case 7:
            case 8:
                level = 3;
                break;
            case 9:
            case 10:
                level = 4;
                break;
            default:
                level = 5;
        }

        return level;
    }

    private void pickRandomCloudIcon() {
        // Initialize the list of icons
        int[] icons = {R.drawable.ic_invite_1, R.drawable.ic_invite_2, R.drawable.ic_invite_3,
                R.drawable.ic_invite_4, R.drawable.ic_invite_5, R.drawable.ic_invite_6,
                R.drawable.ic_invite_7, R.drawable.ic_invite_8, R.drawable.ic_invite_9};

        // Math.random lies in [0, 1), so the index stays within 0..8 for nine icons; for example,
        // 0.95 × 9 = 8.55 truncates to 8, the last icon.
        int randomIndex = (int) (Math.random() * icons.length);
        cloudIconRes = icons[randomIndex];
    }

    /**
     * Fades the first example cloud in with the to_example_cloud animation and plays the chat
     * sound; hideLoading calls it once the indicator is gone.
     */
    private void startCloudAnimation(Dialog dialog) {
        LinearLayout cloud = dialog.findViewById(R.id.example_cloud);
        Animation fade_in = AnimationUtils.loadAnimation(context, R.anim.to_example_cloud);
        cloud.startAnimation(fade_in);

        playSound(cloudSoundPool, cloudLoadId, cloudSoundId);
    }

    /**
     * Does nothing when auto-play was off at construction; otherwise it plays the sample once at
     * the music stream's relative volume on both channels. Any exception, including one from a
     * pool left null by a failed loadSounds, is printed and swallowed.
     */
    private void playSound(SoundPool soundPool, int loadId, int soundId) {
        if (soundEnabled) {
            try {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float volume = actualVolume / maxVolume;

                soundPool.play(soundId, volume, volume, 1, 0, 1f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the circular drawable and attaches the long-press handler for repeat details; the
     * progress value itself is animated later in populateDialog.
     */
    private void setupProgressBar(ProgressBar repeatProgress, Word wordItem) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.circular_progressbar_for_word_fourth);
        repeatProgress.setProgressDrawable(drawable);

        repeatProgress.setOnLongClickListener(new RepeatInfoLongClickListener(this, wordItem, repeatProgress));
    }

    /**
     * Allows to play word to pronounce from the storage
     *
     * @param wordItem {@link Word}
     */
    void playWordSound(Word wordItem) {
        // When the audio res id is 1234, the word text and Locale.ENGLISH go to SpeechManager
        // instead of the sound pool.
        if (wordItem.getAudioResId() != 1234) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Unlike the speech branch, this path has no try block, so it needs wordSoundPool to
            // have been created by loadWordSound.
            float volume = actualVolume / maxVolume;

            //Is the sound loaded already?
            playingStreamId = wordSoundPool.play(wordSoundId, volume, volume, 1, 0, 1f);

        } else {
            //tries autoPay speaker
            try {
                SpeechManager speech = SpeechManager.getInstance();
                speech.setLocale(Locale.ENGLISH); // choose your locale
                speech.say(wordItem.getWord()); // here you can set the text to speak

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a plain-text message of word, part of speech, meaning and example, followed by a
     * store link for this app's id with referrer parameters. It then logs a share_app event and
     * passes an ACTION_SEND intent straight to startActivity with no chooser.
     */
    final void shareWord(String partOfSpeech, String word, String meaning, String example) {
        String getAppLink1 = "https://play.google.com/store/apps/details?id=";
        String getAppLink2 = "&referrer=utm_source%3Din_app_sharing%26utm_medium%3Dword_sharing";
        String appPackageName = UserData.getAppId();
        // The referrer part is already percent-encoded, and Uri.parse keeps the string as given.
        Uri getAppLinkUri = Uri.parse(getAppLink1 + appPackageName + getAppLink2);

        String shareText = word + " (" + partOfSpeech + ")\n" +
                "\n" +
                context.getResources().getString(R.string.meaning_ui) + ": " + meaning + "\n" +
                "\n" +
                context.getResources().getString(R.string.for_example) + " " + example + "\n" +
                getAppLinkUri;

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

        Bundle bundle = new Bundle();
        bundle.putString("link", "share word dialog");
        analytics.logEvent("share_app", bundle);

        context.startActivity(shareIntent);
    }

    /**
     * Each effect pool holds up to 4 streams on the music stream and loads one raw tone; a failure
     * is only printed and can leave a pool null.
     */
    private void loadSounds() {
        // typing sounds
        try {
            typingSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            typingSoundPool.load(context, R.raw.app_tone_facebook_typing_text, 1);

            // cloud sounds
            cloudSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            cloudSoundPool.load(context, R.raw.app_tone_facebook_chat_01, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoading(Dialog word_flashcard_dialog) {
        AVLoadingIndicatorView loadingView = word_flashcard_dialog.findViewById(R.id.avi);
        LinearLayout example_cloud = word_flashcard_dialog.findViewById(R.id.example_cloud);

        example_cloud.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        playSound(typingSoundPool, typingLoadId, typingSoundId);

        loadingView.show();

        // The typing indicator stays visible for this many milliseconds before LoadingHideRunnable
        // swaps in the example cloud.
        long loadingTime = 1800;
        handler.postDelayed(new LoadingHideRunnable(this, word_flashcard_dialog), loadingTime);
    }

    /**
     * Creates a 4-stream pool for the word's raw audio and attaches SoundLoadListener, which plays
     * the word once loading completes if sound is on.
     */
    private void loadWordSound(Word wordItem) {
        int soundRawId = wordItem.getAudioResId();

        //Word to pronounce from the storage
        try {
            //load word pronunciation
            wordSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            wordSoundPool.load(context, soundRawId, 1); //preload sound
            wordSoundPool.setOnLoadCompleteListener(new SoundLoadListener(this, wordItem));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every view of contentDialog from the word, then loads audio, shows the dialog and
     * starts the loading effect last, so the indicator and delayed reveal begin once the dialog is
     * visible.
     */
    private void populateDialog() {
        contentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentDialog.setContentView(R.layout.dialog_word_flashcard);

        TextView partOfSpeechView = contentDialog.findViewById(R.id.part_of_speech);
        TextView wordView = contentDialog.findViewById(R.id.word);
        AutofitHelper.create(wordView).setMaxTextSize(24.0f);
        ProgressBar repeatProgress = contentDialog.findViewById(R.id.word_repeat_progress);
        TextView wordRepeatCalc = contentDialog.findViewById(R.id.word_repeat_calc);
        TextView languageLevel = contentDialog.findViewById(R.id.language_level);
        LinearLayout meaningLayout = contentDialog.findViewById(R.id.meaning_layout);
        TextView meaningView = contentDialog.findViewById(R.id.meaning);
        ImageView pronunciationLabel = contentDialog.findViewById(R.id.edit_button);

        final MeaningCard meaningCard = new MeaningCard(context, R.color.textColorLIGHT);
        meaningCard.setContainer(meaningLayout);
        meaningCard.setWordView(meaningView);
        meaningCard.setupPronunciation(pronunciationLabel, word, meaningView, anchorView, wordSoundPool);
        // Whether MeaningCard shows the translation follows the reminders setting.
        boolean containsGEtGPInfo = UserData.instance.isRemindersOn();
        meaningCard.setShowTranslation(containsGEtGPInfo);

        meaningCard.setupViews();

        TextView exampleView = contentDialog.findViewById(R.id.example);

        //context menu
        this.registerForContextMenu(meaningView);
        this.registerForContextMenu(exampleView);

        ImageView speakerIcon = contentDialog.findViewById(R.id.ic_speaker);
        pickRandomCloudIcon();
        speakerIcon.setImageResource(cloudIconRes);

        setupProgressBar(repeatProgress, word);
        // The level (0..5) is scaled by 100, so the ring animates from 0 to between 0 and 500 over
        // one second, and the label shows the level rather than the raw repeat count.
        int level = getProgressLevel(word.getRepeatCalc());

        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(repeatProgress, "progress", 0, level * 100);
        progressAnimator.setDuration(1000);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();

        String calc = "" + level;
        wordRepeatCalc.setText(calc);

        wordView.setText(word.getWord());
        TextView transcription = contentDialog.findViewById(R.id.transcription);
        transcription.setText("[ " + word.loadTranscription(context, word.getWordId(), word.getModuleResId()) + " ]");

        //edit meaning if nessesary
        boolean isMyVocabularyWord = word.getModuleResId() == R.string.ielts_my_vocabulary_module; //word is from MyVocabulary moddule
        // MyVocabulary words are marked learned on the MeaningCard and never get the expandable
        // example list below.
        meaningCard.setLearned(isMyVocabularyWord);
        meaningCard.setWordText(word.getWord());
        meaningCard.setMeaning(word.getMeaning());
        meaningCard.refresh();

        // Resources.getString throws for an unknown level resource id, so the catch blanks the
        // part of speech and hides the level label.
        try {
            partOfSpeechView.setText(word.getPartOfSpeech());
            languageLevel.setText(context.getResources().getString(word.getLevelResId()));
        } catch (Exception e) {
            e.printStackTrace();

            partOfSpeechView.setText(" ");

            //disable level label
            languageLevel.setVisibility(View.GONE);
        }

        // Requires at least one example, because index 0 is read unconditionally and outside the
        // try above.
        exampleView.setText(word.getExamples()[0]); //firstExample

        final ScrollView scrollView = contentDialog.findViewById(R.id.scroll);

        //show more examples
        final TextView showMoreText = contentDialog.findViewById(R.id.show_more);

        //show more examples
        //underline
        showMoreText.setPaintFlags(showMoreText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Extra examples are offered only when there are two or more and the word is outside
        // MyVocabulary; for example, three examples produce rows for indexes 1 and 2.
        if (word.getExamples().length >= 2 && word.getModuleResId() != R.string.ielts_my_vocabulary_module) {
            final LinearLayout expandLayout = contentDialog.findViewById(R.id.dialog_word_flashcard_layout);

            showMoreText.setVisibility(View.VISIBLE);

            showMoreText.setOnClickListener(new ShowMoreClickListener(this, expandLayout, speakerIcon, showMoreText, scrollView));

            //load more examples
            for (int example = 1; example < word.getExamples().length; example++) {
                LinearLayout exampleItemLayout = (LinearLayout) LayoutInflater.from(context)
                        .inflate(R.layout.dialog_word_flashcard_layout, null, false);

                ImageView exampleSpeakerIcon1 = exampleItemLayout.findViewById(R.id.ic_speaker);
                LinearLayout exampleCloud = exampleItemLayout.findViewById(R.id.example_cloud);
                TextView example1View = exampleItemLayout.findViewById(R.id.example);

                example1View.setText(word.getExamples()[example]);
                this.registerForContextMenu(example1View);

                //part 2 cloud strip
                if (example != word.getExamples().length - 1) {
                    // Rows before the last get the middle cloud shape and no visible icon.
                    exampleSpeakerIcon1.setVisibility(View.INVISIBLE);
                    exampleCloud.setBackground(context.getResources().getDrawable(R.drawable.description_sms_cloud_blue_middle));
                } else {
                    // The last row gets the closing cloud shape and the same random avatar as the
                    // first example.
                    exampleSpeakerIcon1.setVisibility(View.VISIBLE);
                    exampleSpeakerIcon1.setImageResource(cloudIconRes);
                    exampleCloud.setBackground(context.getResources().getDrawable(R.drawable.description_sms_cloud_blue_last));
                }

                //add exampleItemLayout only if the example is not empty
                boolean isExample = !word.getExamples()[example].equals("");
                // Empty examples are dropped after inflation, so when the last example is empty
                // the visible list ends on a middle-shaped row without an avatar.
                if (isExample) {
                    expandLayout.addView(exampleItemLayout);
                }
            }
        } else {
            showMoreText.setVisibility(View.GONE);
        }

        // Starts at 14 sp and lets AutofitHelper shrink the text to fit five lines, with 14 as the
        // upper bound.
        exampleView.setTextSize(14);
        AutofitHelper.create(exampleView).setMaxLines(5);
        AutofitHelper.create(exampleView).setMaxTextSize(14.0f);

        Button okButton = contentDialog.findViewById(R.id.ok_button);
        okButton.setOnClickListener(new OkClickListener(this));

        Button shareButton = contentDialog.findViewById(R.id.social_share_button);
        shareButton.setOnClickListener(new ShareClickListener(this, partOfSpeechView, wordView, meaningView, exampleView));

        // Must run before playWordSound below, which uses wordSoundPool for recorded audio.
        loadWordSound(word);

        ImageView playSoundButton = contentDialog.findViewById(R.id.play_sound_button);

        playSoundButton.setOnClickListener(new PlaySoundClickListener(this));

        // Immediate playback follows the sound setting, which is separate from the auto-play flag
        // that gates the effect sounds.
        if (UserData.instance.isSoundOn()) {
            playWordSound(word);
        }

        contentDialog.show();

        //enable loading
        showLoading(contentDialog);
    }

    /**
     * LoadingHideRunnable runs this with the contentDialog passed to showLoading; it stops the
     * indicator, reveals the first example cloud and animates it with the chat sound.
     */
    final void hideLoading(Dialog dialog) {
        AVLoadingIndicatorView loadingView = dialog.findViewById(R.id.avi);
        LinearLayout exampleCloud = dialog.findViewById(R.id.example_cloud);

        //disable loading
        loadingView.hide();
        exampleCloud.setVisibility(View.VISIBLE);
        startCloudAnimation(dialog);
    }

    /**
     * Copies instead of opening a menu: it vibrates for 50 ms, copies the long-pressed TextView's
     * text and shows a toast. The registered views are the meaning, the first example and each
     * extra example row.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(50);

        //to copy text
        TextView textView = (TextView) v;
        CharSequence textToCopy = textView.getText();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        cm.setText(textToCopy);

        Toast.makeText(context, context.getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT).show();
    }
}
