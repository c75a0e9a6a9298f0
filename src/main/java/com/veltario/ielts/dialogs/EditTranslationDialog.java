/*
 * Builds and shows a separate editor for one word's translation as soon as it is constructed. The
 * inner editDialog gets the word, its transcription and its latest translation, and is wired to
 * listeners that revert to the first translation, save a new one, cancel, or play the word's
 * audio. Those listeners reach back into the package-private fields word, context, editDialog,
 * exampleCloud and analytics, and call setTranslationText to push the chosen text into the
 * caller's views. Pronunciation is preloaded into a fresh SoundPool, and a load failure switches
 * playback to text-to-speech.
 */
package com.veltario.ielts.dialogs;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltario.ielts.R;
import app.anim.VibrationHelper;
import app.ielts.words.IeltsWord;
import com.google.firebase.analytics.FirebaseAnalytics;

import me.grantland.widget.AutofitHelper;
import speech.SpeechManager;

import java.util.Locale;

public class EditTranslationDialog extends Dialog {

    Context context;

    /**
     * The dialog that is filled and shown; listeners close the editor by cancelling it.
     */
    Dialog editDialog;
    /**
     * loadWordSound assigns a new pool during setup, so the pool given to the constructor is
     * replaced unless creating the new one throws.
     */
    private SoundPool wordSoundPool;
    private int soundId = 1;
    private int playingStreamId;
    IeltsWord word;
    private TextView primaryTextView;
    private TextView secondaryTextView;
    /**
     * Caller's example view; both the save and the back-up actions hide it after changing the
     * translation.
     */
    View exampleCloud;

    FirebaseAnalytics analytics;

    /**
     * Stores the word and the caller's views, then setupDialog builds and shows the editor at
     * once, so creating the object is enough to open it. Either text view may be null, because
     * setTranslationText skips null ones.
     */
    public EditTranslationDialog(Context context, IeltsWord word,
                                 TextView primaryTextView, TextView secondaryTextView, View exampleCloud, SoundPool wordSoundPool) {
        super(context);
        this.context = context;
        this.editDialog = new Dialog(context);

        this.word = word;
        this.primaryTextView = primaryTextView;
        this.secondaryTextView = secondaryTextView;
        this.exampleCloud = exampleCloud;
        this.wordSoundPool = wordSoundPool;

        analytics = FirebaseAnalytics.getInstance(context);

        setupDialog();
    }

    /**
     * Inflates the edit layout into editDialog, fills it from the word and wires each control;
     * requestWindowFeature comes before setContentView because Android requires window features to
     * be requested before content is added.
     */
    private void setupDialog() {
        editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        editDialog.setContentView(R.layout.dialog_edit_word);

        TextView partOfSpeechTextView = editDialog.findViewById(R.id.part_of_speech);

        TextView wordTextView = editDialog.findViewById(R.id.word);
        AutofitHelper.create(wordTextView).setMaxTextSize(24.0f);

        TextView transcriptionTextView = editDialog.findViewById(R.id.transcription);
        TextView currentTranslationTextView = editDialog.findViewById(R.id.current_translation);
        EditText newTranslationEditText = editDialog.findViewById(R.id.new_translation);

        //Part of speech
        partOfSpeechTextView.setText(word.getPartOfSpeech());
        //word
        wordTextView.setText(word.getMeaning());
        //transcription
        transcriptionTextView.setText("[ " + word.loadTranscription(context, word.getId(), word.getModuleResId()) + " ]");
        //current translation
        currentTranslationTextView.setText(word.getLastTranslation());

        //context menu
        this.registerForContextMenu(wordTextView);
        // Long presses on registered views reach onCreateContextMenu below, which copies the
        // pressed label's text instead of building a menu.
        this.registerForContextMenu(currentTranslationTextView);

        //for old translation - 1. Back button
        TextView backUpButton = editDialog.findViewById(R.id.back_up_button);
        // Reverting needs a later translation to undo, so with a single translation the button is
        // greyed, disabled and gets no listener.
        if (word.hasMultipleTranslations()) {
            backUpButton.setEnabled(true);
            backUpButton.setTextColor(context.getResources().getColor(R.color.secondMAIN));

            backUpButton.setOnClickListener(new BackUpClickListener(this, currentTranslationTextView, newTranslationEditText));
        } else {
            backUpButton.setEnabled(false);
            backUpButton.setTextColor(context.getResources().getColor(R.color.textColorLIGHT));
        }

        //for new translation - 2. Save button
        Button saveButton = editDialog.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new SaveTranslationClickListener(this, newTranslationEditText));

        //cancel
        Button cancelButton = editDialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new EditCancelClickListener(this));

        //Save button - enabled only if the text is not empty
        newTranslationEditText.addTextChangedListener(new ButtonEnableTextWatcher(this, saveButton));

        // Preloads the word's audio before the play button is wired; on failure it sets the audio
        // id that sends playback to text-to-speech.
        loadWordSound(word);

        ImageView playSoundButton = editDialog.findViewById(R.id.play_sound_button);

        playSoundButton.setOnClickListener(new EditPlaySoundClickListener(this));

        editDialog.show();
    }

    void playWordSound(IeltsWord wordItem) {
        // When the audio res id is 1234, the word text and Locale.ENGLISH go to SpeechManager
        // instead of the pool.
        if (wordItem.getAudioResId() != 1234) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Volume is the music stream's current level over its maximum, for example 6 of 15
            // gives 0.4, used for both channels with priority 1, no loop and normal rate.
            float volume = actualVolume / maxVolume;

            //Is the sound loaded already?
            playingStreamId = wordSoundPool.play(soundId, volume, volume, 1, 0, 1f);

        } else {
            //tries autoPay speaker
            try {
                SpeechManager speech = SpeechManager.getInstance();
                speech.setLocale(Locale.ENGLISH); // choose your locale
                speech.say(wordItem.getMeaning()); // here you can set the text to speak

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the text into whichever of the caller's two views were provided, so a caller may pass
     * only one.
     */
    void setTranslationText(String translation) {
        if (primaryTextView != null) {
            primaryTextView.setText(translation);
        }
        if (secondaryTextView != null) {
            secondaryTextView.setText(translation);
        }
    }

    /**
     * Creates a pool of up to 6 streams on the music stream and starts loading the word's raw
     * resource in the background.
     */
    private void loadWordSound(IeltsWord wordItem) {
        int soundRawId = wordItem.getAudioResId();

        //Word to pronounce from the storage
        try {
            //load word pronunciation
            wordSoundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
            wordSoundPool.load(context, soundRawId, 1); //preload sound

        } catch (Exception e) {
            e.printStackTrace();

            // After a load failure, the 1234 id routes later playback to the SpeechManager branch.
            wordItem.setAudioResId(1234);
        }
    }

    /**
     * Acts as a copy action rather than a menu: it vibrates for 50 ms, copies the long-pressed
     * view's text to the clipboard and shows a toast, adding no items. The cast needs every
     * registered view to be a TextView, which holds for the two registered in setupDialog.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        VibrationHelper.vibrate(context, 50);

        //to copy text
        TextView textView = (TextView) v;
        CharSequence textToCopy = textView.getText();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(textToCopy);

        Toast.makeText(context, context.getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT).show();
    }
}
