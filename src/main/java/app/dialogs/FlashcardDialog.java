/*
 * Shows a flashcard popup for one word in a second Dialog that this object builds and owns,
 * instead of in itself. The constructor loads the two effect sound pools and reads the sound flag.
 * setupViews then fills the inner layout with the word, transcription, part of speech, level,
 * repeat progress and examples, wires the close, share and audio buttons, and shows the dialog.
 * After showing, startLoading displays a typing indicator for 1800 ms through the shared handler,
 * and stopLoading then reveals the first example bubble with a flip sound. Long presses on the
 * meaning and example texts copy that text to the clipboard.
 */
package app.dialogs;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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

import com.veltario.ielts.CustomToast;
import com.veltario.ielts.MeaningCard;
import com.veltario.ielts.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.ielts.words.IeltsWord;
import app.model.UserData;
import speech.SpeechManager;
import me.grantland.widget.AutofitHelper;

public class FlashcardDialog extends Dialog {

    private Context context;
    private IeltsWord word;
    /**
     * Passed through to MeaningCard's pronunciation setup; the flashcard itself only hands it on.
     */
    private TextView meaningView;
    /**
     * Inner dialog that holds the flashcard layout; every findViewById, show and cancel in this
     * class goes through it.
     */
    private Dialog dialog;
    private FirebaseAnalytics analytics;

    /**
     * Copied once from the notification flag at construction, so later flag changes do not affect
     * playSound while this dialog lives.
     */
    private boolean soundEnabled;

    /**
     * Created while the constructor runs, so it posts to that thread's looper; startLoading uses
     * it to end the typing indicator.
     */
    private Handler handler = new Handler();
    private int tickCount = 0;
    private SoundPool typingSound;
    private int typingDelay;
    /**
     * Each effect pool is a fresh SoundPool with a single sample loaded, and these id fields start
     * at 1 to play that sample.
     */
    private int typingSoundId = 1;
    private SoundPool flipSound;
    private int flipDelay;
    private int flipSoundId = 1;
    private SoundPool wordSound;
    private int wordStreamId;
    private int wordSoundId = 1;
    private SoundPool chatSound;
    /**
     * Avatar drawable for the speaker icons; the default applies until pickRandomIcon replaces it,
     * and the same choice is reused on the last extra example row.
     */
    private int speakerIconRes = R.drawable.ic_invite_1;

    /**
     * Order matters here: sounds and fields must be ready before setupViews, because setupViews
     * ends by showing the dialog, and startLoading immediately plays typingSound and reads
     * soundEnabled.
     */
    public FlashcardDialog(Context context, IeltsWord word, TextView meaningView) {
        super(context);

        this.context = context;
        loadSounds();
        this.dialog = new Dialog(context);

        this.word = word;
        this.meaningView = meaningView;
        this.soundEnabled = UserData.instance.isNotificationsOn();
        this.analytics = FirebaseAnalytics.getInstance(context);

        setupViews();
    }

    /**
     * Runs the to_example_cloud animation on the first example bubble and plays the flip effect
     * through playSound, so it stays silent when soundEnabled is false.
     */
    private void showExampleCloud(Dialog dialog) {
        LinearLayout exampleCloud = (LinearLayout) dialog.findViewById(R.id.example_cloud);
        Animation toExampleCloud = AnimationUtils.loadAnimation(context, R.anim.to_example_cloud);
        exampleCloud.startAnimation(toExampleCloud);

        playSound(flipSound, flipDelay, flipSoundId);
    }

    private void speakWord(IeltsWord word){
        int resId = word.getAudioResId();
        // Any audio resource id other than 1234 is played from wordSound; for 1234 the word's text
        // goes to text-to-speech instead.
        if (resId != 1234) {
            AudioManager wordAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            float wordActualVolume = (float) wordAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float wordMaxVolume = (float) wordAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Volume is the current music stream level over its maximum. For example, 6 of 15
            // gives 0.4 on both channels. The sample plays once at priority 1 and normal rate.
            float wordVolume = wordActualVolume / wordMaxVolume;

            // There is no soundEnabled check here, so callers decide whether the word is spoken.
            wordStreamId = wordSound.play(wordSoundId, wordVolume, wordVolume, 1, 0, 1f);
        } else {
            try {
                // Speaks word.getMeaning() with the English locale; any failure from the speech
                // manager is logged and the dialog carries on.
                SpeechManager.getInstance().setLocale(Locale.ENGLISH).say(word.getMeaning());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void playSound(SoundPool sound, int delay, int id){
        // Stays silent unless soundEnabled, which comes from the sound flag. Playback errors are
        // logged and never thrown to the caller.
        if(soundEnabled) {
            try {
                AudioManager wordAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
                float wordActualVolume = (float) wordAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float wordMaxVolume = (float) wordAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Uses the same ratio as speakWord, so effects follow the music stream level.
                float wordVolume = wordActualVolume / wordMaxVolume;
                sound.play(id, wordVolume, wordVolume, 1, 0, 1f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Buckets the repeat count into a level from 0 to 5. Counts 0–1 give 0, 2–3 give 1, 4–5 give
     * 2, 6–8 give 3 and 9–10 give 4. Anything else, including negatives and 11 or more, gives 5.
     * For example, 7 repeats yield 3.
     */
    private int mapRepeatsToLevel(int repeats){
        switch (repeats) {
            case 0:
            case 1:
                return 0;
            case 2:
            case 3:
                return 1;
            case 4:
            case 5:
                return 2;
            case 6:
            case 7:
            case 8:
                return 3;
            case 9:
            case 10:
                return 4;
        }
        return 5;
    }
    private void pickRandomIcon(){
        int[] emotionIcons = new int[]{R.drawable.ic_invite_1, R.drawable.ic_invite_2, R.drawable.ic_invite_3, R.drawable.ic_invite_4, R.drawable.ic_invite_5, R.drawable.ic_invite_6, R.drawable.ic_invite_7, R.drawable.ic_invite_8, R.drawable.ic_invite_9};
        // Math.random() is below 1, so the index ranges from 0 to 8 and stays within the nine
        // icons.
        int randIndex = (int) (Math.random()*emotionIcons.length);
        speakerIconRes = emotionIcons[randIndex];
    }

    /**
     * Sets the circular drawable and installs a long-press tooltip; the bar's animated progress
     * value is set separately in setupViews.
     */
    private void setupProgressBar(ProgressBar progressBar, IeltsWord word) {
        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.circular_progressbar_for_word_fourth));

        progressBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Uses SimpleDateFormat's default pattern for the default locale, so the date text
                // depends on device settings.
                String nextCalendarStr = new SimpleDateFormat().format(word.getNextRepeatDate().getTime()) + "";
                String dialogText = "Repeats: " + word.getRepeatCalc() + "\nNext Date:\n" + nextCalendarStr;

                try {
                    // A tooltip failure is logged and does not stop the vibration below.
                    CustomToast bubbleTooltip = new CustomToast(context, progressBar, R.drawable.ic_lightning, dialogText + "", 0f, 0, 0);
                    bubbleTooltip.buildToast().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Get instance of Vibrator from current Context
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                // Vibrate for 50 milliseconds
                v.vibrate(50);

                // Returning false leaves the long click unconsumed, so other handling on the bar
                // can still run.
                return false;
            }
        });
    }

    /**
     * Creates a new pool for the word's audio resource. When loading completes and the
     * notification flag is on, the word is spoken automatically. Errors are logged rather than
     * thrown.
     */
    private void loadWordSound(final IeltsWord word){
        int resId = word.getAudioResId();

        try {
            wordSound = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            wordSound.load(context, resId, 1);
            wordSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (UserData.instance.isNotificationsOn() && UserData.instance.isNotificationsOn())
                        speakWord(word);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the typing and flip effects, each into its own pool of up to four streams; a failure
     * is logged and leaves any later pool unset.
     */
    private void loadSounds(){
        try {
            typingSound = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            typingSound.load(context, R.raw.app_tone_facebook_typing_text,1);
            flipSound = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
            flipSound.load(context, R.raw.app_tone_facebook_chat_01,1);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds plain text with the word, its part of speech in parentheses, the localized meaning
     * and example labels, and a store link carrying the app id and an in-app sharing referrer. It
     * then logs a share_app analytics event and hands the text to ACTION_SEND.
     */
    private void shareWord(String partsOfSpeech, String word, String meaning, String example) {
        String dialogText = word + " (" + partsOfSpeech + ")" + "\n\n" + context.getResources().getString(R.string.meaning_ui) + ": " + meaning + "\n\n" + context.getResources().getString(R.string.for_example) + " " + example + "\n" + Uri.parse("https://play.google.com/store/apps/details?id=" + UserData.getAppId() + "&referrer=utm_source%3Din_app_sharing%26utm_medium%3Dword_sharing");

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, dialogText);

        Bundle bundle = new Bundle();
        bundle.putString("link", "share word dialog");
        // Logged before startActivity, so the event is recorded even if starting the send activity
        // throws.
        analytics.logEvent("share_app", bundle);

        context.startActivity(sendIntent);
    }

    private void setupViews() {
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_word_flashcard);

        final TextView showMore = (TextView) dialog.findViewById(R.id.show_more);

        final TextView partOfSpeechView = (TextView) dialog.findViewById(R.id.part_of_speech);
        final TextView wordView = (TextView) dialog.findViewById(R.id.word);
        // Shrinks long words to fit, never above 24.
        AutofitHelper.create(wordView).setMaxTextSize(24);
        ProgressBar repeatProgress = (ProgressBar) dialog.findViewById(R.id.word_repeat_progress);
        TextView repeatCalcView = (TextView) dialog.findViewById(R.id.word_repeat_calc);

        TextView levelView = (TextView) dialog.findViewById(R.id.language_level);

        LinearLayout meaningLayout = (LinearLayout) dialog.findViewById(R.id.meaning_layout);
        final TextView meaningCopy = (TextView) dialog.findViewById(R.id.meaning);
        ImageView editButtonImage = (ImageView) dialog.findViewById(R.id.edit_button);
        // MeaningCard renders the meaning block inside meaningLayout; its text is filled further
        // down by setWordText, setMeaning and refresh, once the word fields are set.
        MeaningCard lessonCardAdapter = new MeaningCard(context, R.color.textColorLIGHT);
        lessonCardAdapter.setContainer(meaningLayout);
        lessonCardAdapter.setWordView(meaningCopy);
        lessonCardAdapter.setupPronunciation(editButtonImage, word, meaningCopy, meaningView, wordSound);
        lessonCardAdapter.setShowTranslation(UserData.instance.isSpeedLearning());
        lessonCardAdapter.setupViews();

        final TextView exampleView = (TextView) dialog.findViewById(R.id.example);

        // Registered on this Dialog; onCreateContextMenu below handles the press by copying the
        // pressed view's text.
        registerForContextMenu(meaningCopy);
        registerForContextMenu(exampleView);

        final ImageView speakerIcon = (ImageView) dialog.findViewById(R.id.ic_speaker);
        // Chosen before any speaker image is set, so the top icon and the last extra example row
        // show the same avatar.
        pickRandomIcon();
        speakerIcon.setImageResource(speakerIconRes);

        /**Repeats **/
        setupProgressBar(repeatProgress, word);

        // For example, 7 repeats map to level 3, so the bar animates from 0 to 300 over one second
        // with deceleration and the label reads 3.
        int progressLevel = mapRepeatsToLevel(word.getRepeatCalc());
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(repeatProgress, "progress", 0, 100 * progressLevel);
        progressAnimator.setDuration(1000);
        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        progressAnimator.setInterpolator(decelerateInterpolator);
        progressAnimator.start();
        repeatCalcView.setText(progressLevel + "");

        /** set word **/
        wordView.setText(word.getMeaning());

        TextView transcriptionView = (TextView) dialog.findViewById(R.id.transcription);
        String transcription = word.loadTranscription(context, word.getId(), word.getModuleResId());
        transcriptionView.setText("[ "+transcription+" ]");

        // True only for words from the personal vocabulary module. It marks the card as learned
        // and also suppresses the extra examples below.
        Boolean isFromVocModule = word.getModuleResId() == R.string.ielts_my_vocabulary_module;

        lessonCardAdapter.setLearned(isFromVocModule);
        lessonCardAdapter.setWordText(word.getMeaning());
        lessonCardAdapter.setMeaning(word.getWord());
        lessonCardAdapter.refresh();

        // If the part of speech or the level resource cannot be read, the part of speech becomes a
        // blank and the level label is hidden, and the dialog still opens.
        try {
            partOfSpeechView.setText(word.getPartOfSpeech());
            levelView.setText(context.getResources().getString(word.getLevelResId()));
        } catch (Exception e) {
            e.printStackTrace();
            partOfSpeechView.setText(" ");
            levelView.setVisibility(View.GONE);
        }

        /** set examples **/
        exampleView.setText(word.getExamples()[0]);

        final ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
        showMore.setPaintFlags(showMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Extra examples appear only when there are two or more and the word is not from the
        // vocabulary module; otherwise the toggle link is hidden.
        if (word.getExamples().length >= 2 && word.getModuleResId() != R.string.ielts_my_vocabulary_module) {
            final LinearLayout exampleContainer = (LinearLayout) dialog.findViewById(R.id.dialog_word_flashcard_layout);
            showMore.setVisibility(View.VISIBLE);
            showMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The container's visibility serves as the toggle state. Expanding hides the
                    // top speaker and scrolls to the bottom so the new rows come into view, and
                    // collapsing restores the speaker.
                    if (exampleContainer.getVisibility() == View.GONE) {
                        exampleContainer.setVisibility(View.VISIBLE);

                        speakerIcon.setVisibility(View.INVISIBLE);
                        showMore.setText("Show less");

                        scroll.fullScroll(ScrollView.FOCUS_DOWN);
                    } else {
                        exampleContainer.setVisibility(View.GONE);

                        speakerIcon.setVisibility(View.VISIBLE);
                        showMore.setText("Show more");
                    }
                    showMore.setPaintFlags(showMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            });

            // Display all other examples in LinearLayouts
            for (int i = 1; i < word.getExamples().length; i++) {
                // Each example from index 1 on gets its own inflated row. With four examples, for
                // instance, rows 1 and 2 get the middle bubble and a hidden speaker, while row 3
                // gets the last bubble with the chosen avatar.
                LayoutInflater inflater = LayoutInflater.from(context);

                LinearLayout exampleLayoutInflate = (LinearLayout) inflater.inflate(R.layout.dialog_word_flashcard_layout, null, false);

                final ImageView speaker = (ImageView) (exampleLayoutInflate.findViewById(R.id.ic_speaker));
                final LinearLayout examplePartCloud = (LinearLayout) exampleLayoutInflate.findViewById(R.id.example_cloud);
                final TextView exampleText = (TextView) exampleLayoutInflate.findViewById(R.id.example);
                exampleText.setText(word.getExamples()[i]);

                // Registered like the first example, so a long press copies this row's text too.
                registerForContextMenu(exampleText);

                if (i != word.getExamples().length - 1) {
                    speaker.setVisibility(View.INVISIBLE);
                    examplePartCloud.setBackground(context.getResources().getDrawable(R.drawable.description_sms_cloud_blue_middle));
                } else {
                    speaker.setVisibility(View.VISIBLE);
                    speaker.setImageResource(speakerIconRes);

                    examplePartCloud.setBackground(context.getResources().getDrawable(R.drawable.description_sms_cloud_blue_last));
                }

                // Rows whose text is the empty string are inflated but not added to the container.
                if (!word.getExamples()[i].equals("")) {
                    exampleContainer.addView(exampleLayoutInflate);
                }
            }
        } else {
            showMore.setVisibility(View.GONE);
        }

        // Base size is 14, and autofit may then shrink the first example down to 5 but not above
        // 14.
        exampleView.setTextSize(14);
        AutofitHelper.create(exampleView).setMinTextSize(5);
        AutofitHelper.create(exampleView).setMaxTextSize(14);

        Button ok_button = (Button) dialog.findViewById(R.id.ok_button);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only the inner dialog that holds the layout.
                dialog.cancel();
            }
        });

        Button social_share_button = (Button) dialog.findViewById(R.id.social_share_button);
        social_share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares what the views currently display, read at click time.
                shareWord(partOfSpeechView.getText().toString(), wordView.getText().toString(), meaningCopy.getText().toString(), exampleView.getText().toString());
            }
        });

        // Starts the asynchronous audio load; the play button below and the immediate speakWord
        // call both play from the wordSound pool created here.
        loadWordSound(word);
        ImageView playSoundButton = (ImageView) dialog.findViewById(R.id.play_sound_button);
        playSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakWord(word);
            }
        });
        // Speaks right away when the flag is on, in addition to the load-complete callback set in
        // loadWordSound.
        if(UserData.instance.isNotificationsOn())
            speakWord(word);

        dialog.show();

        // Runs after show, so the 1800 ms delay counts from when the card appears.
        startLoading(dialog);
    }

    /**
     * Hides the first example bubble, shows the loading indicator and plays the typing effect,
     * then schedules stopLoading 1800 ms later on the shared handler.
     */
    private void startLoading(final Dialog dialog) {
        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) dialog.findViewById(R.id.avi);
        final LinearLayout exampleCloud = (LinearLayout) dialog.findViewById(R.id.example_cloud);
        exampleCloud.setVisibility(View.GONE);
        avi.setVisibility(View.VISIBLE);
        playSound(typingSound, typingDelay, typingSoundId);
        avi.show();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                stopLoading(dialog);
            }
        };
        handler.postDelayed(task, 1800);
    }

    /**
     * Reverses startLoading: it hides the indicator, makes the bubble visible and animates it in
     * with the flip effect.
     */
    private void stopLoading(final Dialog dialog) {
        AVLoadingIndicatorView avi = (AVLoadingIndicatorView) dialog.findViewById(R.id.avi);
        LinearLayout exampleCloud = (LinearLayout) dialog.findViewById(R.id.example_cloud);
        avi.hide();
        exampleCloud.setVisibility(View.VISIBLE);

        showExampleCloud(dialog);
    }

    /**
     * Adds no menu items. Instead, a long press on any registered view vibrates briefly, copies
     * its text to the clipboard and shows a localized toast.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Vibrator vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 50 milliseconds
        vibrator.vibrate(50);

        // The cast holds for the views registered in setupViews, all of which are TextViews.
        TextView theTextOfView = (TextView) v;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setText(theTextOfView.getText());
        Toast.makeText(context, context.getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT).show();
    }

}
