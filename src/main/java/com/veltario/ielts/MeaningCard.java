/*
 * Drives the meaning and translation area of a word card. It inflates a meaning layout into a
 * container and picks an image or a text view as the active translate marker, based on the ad
 * settings. It then switches between showing the meaning and showing the word's last translation.
 * Callers set the container, word view, word, meaning and word text first, then call setupViews,
 * then refresh, which uses the views setupViews looked up. The click and long-click listeners
 * share state with the card through the package-visible showTranslation and context fields.
 */
package com.veltario.ielts;

import android.content.Context;
import android.graphics.PorterDuff;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ielts.words.AssetDatabaseHelper;
import app.ielts.words.IeltsWord;
import app.model.AdsData;

public class MeaningCard {

    Context context;

    private LinearLayout container;
    private TextView wordText;

    private TextView meaningText;
    private TextView googleTranslateText;
    private ImageView googleTranslateImage;
    private ImageView showTranslationButton;
    /**
     * Holds whichever of googleTranslateImage or googleTranslateText updateTranslateVisibility
     * chose; refresh shows or hides only this one, and it stays null until setupViews has run.
     */
    View activeTranslateView;

    private ImageView pronunciationButton;

    private boolean learned;
    private String wordString;
    private IeltsWord word;
    private String meaning;
    private int textColorRes;

    /**
     * Flipped by MeaningClickListener and read by MeaningLongClickListener; when true, refresh
     * shows the last translation instead of the meaning.
     */
    boolean showTranslation;
    /**
     * translateHidden forces the text form of the translate marker; meaningEnabled records whether
     * the language is supported and gates the toggle branch in refresh.
     */
    private boolean translateHidden = false, meaningEnabled = false;

    public MeaningCard(Context context, int textColorRes) {
        // NOTE
        // it is important to set the text color
        // before calling setupViews()
        this.context = context;
        // A color resource id, used in setupViews as the translate text color and as the tint of
        // the translate image.
        this.textColorRes = textColorRes;
    }

    // layout view setup

    private void addMeaningLayout() {

        // load meaning layout

        final LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout)
                inflater.inflate(R.layout.meaning_layout, null, false);
        // Attached with no layout params of its own; container must be set before this or addView
        // fails.
        container.addView(layout);
    }

    private void updateMeaningVisibility() {
        // When the language is unsupported, both translate views are hidden and no click listeners
        // are attached to the button.
        if (AssetDatabaseHelper.isLanguageSupported()) {
            // mark that the ui is visible here

            meaningEnabled = true;
            activeTranslateView.setVisibility(View.VISIBLE);
            showTranslationButton.setVisibility(View.VISIBLE);

            // add needed listeners

            setListeners();
        } else {
            meaningEnabled = false;
            activeTranslateView.setVisibility(View.GONE);
            showTranslationButton.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        // A short click flips showTranslation and redraws; a long click changes the speed-learning
        // setting and shows a toast.
        showTranslationButton.setOnClickListener(new MeaningClickListener(this));
        showTranslationButton.setOnLongClickListener(new MeaningLongClickListener(this));
    }

    public void setupViews() {

        addMeaningLayout(); // show meaning layout

        // initialize views

        meaningText = (TextView) container.findViewById(R.id.meaning);
        googleTranslateText = (TextView) container.findViewById(R.id.google_translate_text);
        googleTranslateText.setTextColor(context.getResources().getColor(textColorRes));
        googleTranslateImage = (ImageView) container.findViewById(R.id.google_translate_image);
        // SRC_IN replaces the image's colors with the text color while keeping its alpha shape.
        googleTranslateImage.setColorFilter(ContextCompat.getColor(context, textColorRes), PorterDuff.Mode.SRC_IN);
        showTranslationButton = (ImageView) container.findViewById(R.id.show_translation_button);

        // make necessary imageViews visible/invisible
        updateTranslateVisibility();
        // Order matters: updateTranslateVisibility assigns activeTranslateView, which this call
        // then shows or hides.
        updateMeaningVisibility();
    }

    public void setupPronunciation(ImageView pronunciationButton, IeltsWord word,
                                   TextView wordView, TextView wordProgress,
                                   SoundPool soundPool) {
        this.pronunciationButton = pronunciationButton;
        setWord(word);
        // The listener gets the same word, views and SoundPool; setWord above replaces any word
        // set earlier.
        this.pronunciationButton.setOnClickListener(
                new WordPlayListener(this, word, wordView, wordProgress, soundPool));
    }

    // pass-in info

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public void setWordView(TextView wordText) {
        this.wordText = wordText;
    }

    public void setWord(IeltsWord word) {
        // word instance
        this.word = word;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setTranslateHidden(boolean translateHidden) {
        this.translateHidden = translateHidden;
    }

    public void updateTranslateVisibility() {
        // choose whether the translate image or the translate text is shown
        AdsData.loadAds(context);
        // Example: with ads enabled and translateHidden false the image is used; with ads
        // disabled, or a word with multiple translations (set in refresh), the text is used. The
        // other view goes GONE, but the chosen one is not made visible here.
        if (AdsData.current.getEnabled() && !translateHidden) {
            googleTranslateText.setVisibility(View.GONE);
            activeTranslateView = googleTranslateImage;
        } else {
            googleTranslateImage.setVisibility(View.GONE);
            activeTranslateView = googleTranslateText;
        }
    }

    public void setWordText(String wordText) {
        this.wordString = wordText;
    }

    public void setLearned(boolean learned) {
        this.learned = learned;
    }

    // update card view

    public void refresh() {
        // update word label

        wordText.setText(meaning);

        try {
            setTranslateHidden(word.hasMultipleTranslations());
        } catch (Exception e) {
            // A failure leaves translateHidden at its previous value, and refresh goes on.
            e.printStackTrace();
        }
        updateTranslateVisibility();

        // display meaning

        try {
            // Branches are checked in this order: a word whose text equals its last translation,
            // then learned words, then the meaning/translation toggle, but only when
            // meaningEnabled. If none matches, visibilities stay as they were.
            if (wordString.equals(word.getLastTranslation())) {
                showTranslationButton.setVisibility(View.INVISIBLE);
                activeTranslateView.setVisibility(View.INVISIBLE);
                // This branch and the learned branch need setupPronunciation to have run first;
                // otherwise the exception goes to the catch below, which hides the button and the
                // marker.
                pronunciationButton.setVisibility(View.GONE);
            } else if (learned) {
                showTranslationButton.setVisibility(View.INVISIBLE);
                activeTranslateView.setVisibility(View.INVISIBLE);
                wordText.setText(meaning);
                pronunciationButton.setVisibility(View.GONE);
            } else if (meaningEnabled) {

                showTranslationButton.setVisibility(View.VISIBLE);
                activeTranslateView.setVisibility(View.VISIBLE);

                if (showTranslation) {    // show translation

                    // In translation mode the button shows the visibility-off icon and the label
                    // switches to the translation string; the next click returns to meaning mode.
                    showTranslationButton.setImageResource(R.drawable.ic_action_visibility_off);
                    meaningText.setText(context.getResources().getString(R.string.translation_ui));
                    wordText.setText(word.getLastTranslation());
                    if (pronunciationButton != null) {
                        pronunciationButton.setVisibility(View.VISIBLE);
                    }

                } else {    // show meaning

                    showTranslationButton.setImageResource(R.drawable.ic_action_visibility);
                    meaningText.setText(context.getResources().getString(R.string.meaning_ui));
                    wordText.setText(meaning);
                    if (pronunciationButton != null) {
                        pronunciationButton.setVisibility(View.INVISIBLE);
                    }

                }
            }

            if (!AssetDatabaseHelper.isLanguageSupported()) {
                // Runs after every branch, so pronunciation stays hidden for unsupported languages
                // whatever the word's state.
                pronunciationButton.setVisibility(View.GONE);
            }

        } catch (Exception e) {

            e.printStackTrace();

            // Any failure, such as a null wordString or word, hides the toggle and the marker but
            // leaves the word text that was set at the top.
            showTranslationButton.setVisibility(View.INVISIBLE);
            activeTranslateView.setVisibility(View.INVISIBLE);
        }
    }

    public void setShowTranslation(boolean showTranslation) {
        // Presets the mode; it takes effect on the next refresh.
        this.showTranslation = showTranslation;
    }
}
