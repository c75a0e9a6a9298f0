/*
 * Runs one lesson step that shows the words in UserData's lesson list one card at a time and lets
 * the user learn or skip each. It then opens Lesson1Activity or VocsActivity. Each learn or skip
 * disables the buttons and plays a progress animation. When the animation ends it calls
 * onProgressFinished, the only place that advances currentIndex, which either shows the next card
 * or opens the completion dialog. Learning adds the word to the learned set and the shuffled
 * words-to-repeat list and saves UserData; skipping marks it not learning in memory and in its
 * progress database, and may lengthen the lesson by one word. A showcase guide steps through the
 * card on first use and records each step as seen in GuideStep.
 */
package com.veltario.ielts.lessons;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.veltario.ielts.MainActivity;
import com.veltario.ielts.R;
import com.veltario.ielts.vocs.VocsActivity;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.wang.avi.AVLoadingIndicatorView;

import app.model.AdsData;
import app.model.GuideStep;
import app.model.UserData;
import app.anim.ProgressAnimation;
import app.anim.ProgressStore;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import app.ielts.tasks.StatsLauncher;
import app.ielts.words.IeltsWord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Set;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Implements OnClickListener for the showcase guide: showTutorial registers this activity as the
 * showcase's listener, and each tap on the guide's button runs onClick.
 */
public class Lesson0Activity extends BaseLessonActivity implements View.OnClickListener {
    private TextView moduleText;
    private TextView levelHeaderText;
    private TextView languageLevelText;
    private TextView partOfSpeechText;
    private TextView wordText;
    private TextView meaningText;
    private TextView firstExampleText;
    private TextView transcriptionText;
    private ImageView editButton;
    private TextView showMoreText;
    private ImageView speakerIcon;
    /**
     * Words learned in this run. onCreate clears it, each learn adds to and reshuffles it, and it
     * is written back as UserData's words to repeat, whose size onLoadRequested uses to pick the
     * next screen.
     */
    private ArrayList<IeltsWord> wordList;
    /**
     * Learned words taken from UserData. Since it is a Set, learning the same word twice stores it
     * once.
     */
    private Set<IeltsWord> learnedWords;
    /**
     * Created only in showTutorial, so it stays null when the first two guide steps were already
     * seen.
     */
    private ShowcaseView showcaseView;
    /**
     * Next guide step for onClick, matching its switch cases 0 to 6. showTutorial starts it at 1
     * because it shows step 0 itself.
     */
    private int tutorialStep;
    /**
     * Posts the delayed progress animation after a skip; see postLoadNextWord.
     */
    private Handler nextWordHandler = new Handler();
    /**
     * Index into UserData's lesson words of the card on screen. Only onProgressFinished moves it,
     * and animateProgress reads it to pick the bar segment.
     */
    private int currentIndex = 0;
    // number of words in this lesson
    int lessonWordCount = UserData.instance.getLessonSize();
    Button skipButton;
    Button learnButton;// set Enable/Disable at once
    /**
     * Used only by onClickSkip to log a skip event.
     */
    private FirebaseAnalytics analytics;
    /**
     * Drawable picked by setRandomSpeakerIcon for the current card. The speaker icon and the last
     * extra example bubble both use it, so they show the same picture.
     */
    private int inviteIconRes = R.drawable.ic_invite_1;

    @Override
    protected int getTextColorRes() {
        return R.color.textColorLIGHT;
    }

    /**
     * Reached from the completion dialog's continue button when no interstitial is loaded. After
     * the base work, it picks the next screen from how many words are queued to repeat. Fewer than
     * 4 opens VocsActivity on the general vocabulary; 4 or more opens Lesson1Activity with the
     * next lesson part. For example, learning 3 words and skipping the rest leads to VocsActivity,
     * while learning 5 leads to Lesson1Activity with lessonsPart + 1.
     */
    @Override
    protected void onLoadRequested() {
        super.onLoadRequested();
        // StatsLauncher.start is called twice: the first result is cancelled at once, and the
        // second is not kept.
        StatsLauncher.start(this).cancel();

        StatsLauncher.start(this);
        Intent intent;
        if (UserData.instance.getWordsToRepeat().size() < 4) {
            intent = new Intent(Lesson0Activity.this, VocsActivity.class);
            intent.putExtra("vocabularyName", R.string.ielts_general_module);
            intent.putExtra("activityName", R.string.general_voc);
            intent.putExtra("isPromo", false);
        } else {
            intent = new Intent(Lesson0Activity.this, Lesson1Activity.class);
            // For part 2 of 5 this passes 3 and 5.
            intent.putExtra("lessonsPart", lessonsPart + 1);
            intent.putExtra("totalLessonsParts", totalLessonsParts);
        }
        startActivity(intent);
    }

    /**
     * Ads are left to the base class only while the reward limit is below the video limit. Once
     * the reward limit reaches or passes it, this returns false.
     */
    @Override
    protected boolean shouldShowAds() {
        if (AdsData.current.getRewardLimit() < AdsData.current.getVideoLimit()) {
            return super.shouldShowAds();
        } else {
            return false;
        }
    }

    /**
     * Fills one word's segment of the bar. The maximum is lessonWordCount × 100, and the bar
     * animates from 100 × currentIndex to 100 × (currentIndex + 1) over 400 ms. With 10 words and
     * currentIndex 3, the maximum is 1000 and the bar runs from 300 to 400. The maximum is reset
     * on every call, so a skip that raises lessonWordCount narrows every segment from the next
     * animation on.
     */
    @Override
    protected void animateProgress() {
        RoundCornerProgressBar progress = findViewById(R.id.lesson_progress);
        // each word takes 100 units of the progress bar
        int oneFullCount = lessonWordCount * 100;
        int words_num = currentIndex;
        progress.setMax(oneFullCount);
        Animation anim = new ProgressAnimation(progress, 100 * (words_num), 100 * (words_num + 1));
        anim.setDuration(400);
        progress.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the animation is the path to the next card for learn, skip and a card
                // passed over as not learning.
                onProgressFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
    }

    /**
     * Plays the word's audio as soon as the SoundPool reports the sample loaded, but only when the
     * user's notifications setting is on; otherwise audio waits for onClickPlaySound. The listener
     * is set again each time a word's sound loads.
     */
    @Override
    protected void loadWordSound(IeltsWord word) {
        super.loadWordSound(word);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                if (UserData.instance.isNotificationsOn()) playLessonAudio();
            }
        });
    }

    /**
     * Picks one of the eight drawables with equal chance. Math.random() is in [0, 1), so
     * multiplying by 8 and truncating gives 0 to 7; 0.99 gives 7.92 and index 7, the last
     * drawable. The choice is only stored here, and showCurrentCard applies it to the views.
     */
    @Override
    protected void setRandomSpeakerIcon() {
        int[] imageArray = {
                R.drawable.ic_invite_1,
                R.drawable.ic_invite_2,
                R.drawable.ic_invite_4,
                R.drawable.ic_invite_5,
                R.drawable.ic_invite_6,
                R.drawable.ic_invite_7,
                R.drawable.ic_invite_8,
                R.drawable.ic_invite_9
        };

        int randomIndex = (int) (Math.random() * imageArray.length);
        inviteIconRes = imageArray[randomIndex];
    }

    /**
     * Fills the card for currentIndex, then re-enables the buttons and sound. A word whose
     * learning flag is off is passed over by running the progress animation at once, which ends in
     * onProgressFinished and moves to the next index. The inherited fields read below (spokenWord,
     * partOfSpeech, definition, randomExample, ownWord) are read after loadWordData has run for
     * lessonData.
     */
    @Override
    protected void showCurrentCard() throws IllegalStateException {
        // load the current word

        if (UserData.instance.getLessonWords().size() > 1) {
            // A word no longer marked as learning is not shown, and the progress animation moves
            // straight on to the next index.
            if (UserData.instance.getLessonWords().get(currentIndex).isLearning()) {
                lessonData = UserData.instance.getLessonWords().get(currentIndex);
            } else {
                animateProgress();
                return;
            }
        } else {
            startActivity(new Intent(Lesson0Activity.this, MainActivity.class));
        }

        try {
            loadWordData(lessonData);
        } catch (Exception e) {
            Toast.makeText(context, "Something went wrong! Please try to start new lesson a bit later.", Toast.LENGTH_LONG).show();
            startActivity(new Intent(Lesson0Activity.this, MainActivity.class));
        }

        // Context menus go on the word, meaning and first example; each extra example bubble is
        // registered in the loop below.
        registerForContextMenu(wordText);
        registerForContextMenu(meaningText);
        registerForContextMenu(firstExampleText);

        moduleText.setText(moduleName);

        // Shown again on every card because the catch below hides it when an earlier word's level
        // could not be read.
        partOfSpeechText.setVisibility(View.VISIBLE);
        try {
            // Whether the word belongs to the user's own vocabulary. If reading the module throws,
            // it keeps its value from the previous word.
            ownWord = (lessonData.getModuleResId() == R.string.ielts_my_vocabulary_module);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // if it is the user's own vocabulary
        if (ownWord) {
            levelHeaderText.setVisibility(View.INVISIBLE);
        } else {
            levelHeaderText.setVisibility(View.VISIBLE);
        }

        try {
            // A failure reading the level hides the header, the level and the part of speech
            // together.
            languageLevelText.setText(getResources().getString(lessonData.getLevelResId()));
            partOfSpeechText.setText(partOfSpeech);
        } catch (Exception e) {
            e.printStackTrace();
            // without level data all of them are hidden
            levelHeaderText.setVisibility(View.INVISIBLE);
            languageLevelText.setVisibility(View.INVISIBLE);
            partOfSpeechText.setVisibility(View.INVISIBLE);
        }

        wordText.setText(spokenWord);
        // shrink the word size a bit down if it is longer than 16 chars
        if (spokenWord == null) {
            // For example, "accommodation" has 13 characters and gets size 36,
            // "internationalisation" has 20 and gets 24, and a null word also gets 24.
            wordText.setTextSize(24);
        } else if (spokenWord.length() > 16) {
            wordText.setTextSize(24);
        } else {
            wordText.setTextSize(36);
        }

        // Starts empty, so a throwing lookup falls into the single-space branch below. A
        // transcription such as "wɜːd" is shown as "[ wɜːd ]".
        String trans = "";
        try {
            trans = lessonData.loadTranscription(context, lessonData.getId(), lessonData.getModuleResId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ((trans == null) || (trans.equals(""))) {
            transcriptionText.setText(" ");
        } else {
            transcriptionText.setText("[ " + trans + " ]");
        }

        // Sets up the adapter for the new word. The translation is hidden when the word has
        // several translations, the learned flag comes from ownWord, and the word and meaning are
        // set. refresh is called after all the setters.
        lessonAdapter.setupPronunciation(editButton, lessonData, meaningText, null, soundPool);

        boolean hasMultipleTranslations = false;
        try {
            hasMultipleTranslations = lessonData.hasMultipleTranslations();
        } catch (Exception e) {
            e.printStackTrace();
        }
        lessonAdapter.setTranslateHidden(hasMultipleTranslations);
        lessonAdapter.updateTranslateVisibility();
        lessonAdapter.setLearned(ownWord);
        lessonAdapter.setWordText(spokenWord);
        lessonAdapter.setMeaning(definition);
        lessonAdapter.refresh();

        try {
            // Uses the word's own first example when it has one, and otherwise the inherited
            // randomExample.
            if ((lessonData != null) && (lessonData.getExamples() != null) && (lessonData.getExamples().length > 0)) {
                firstExampleText.setText(lessonData.getExamples()[0]);
            } else {
                firstExampleText.setText(randomExample);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh icon for every card; the same resource is reused for the last extra example
        // bubble below.
        setRandomSpeakerIcon();
        speakerIcon.setImageResource(inviteIconRes);
        if (speakerIcon.getVisibility() != View.VISIBLE)
            speakerIcon.setVisibility(View.VISIBLE);

        // The link starts hidden and underlined. OR-ing the flag keeps the text's other paint
        // flags. After 500 ms it appears unless the branch below set it to GONE.
        this.showMoreText.setVisibility(View.INVISIBLE);
        this.showMoreText.setText("Show more");
        this.showMoreText.setPaintFlags(this.showMoreText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A word without extra examples has hidden the link for good.
                if (showMoreText.getVisibility() != View.GONE)
                    showMoreText.setVisibility(View.VISIBLE);
            }
        }, 500);

        // add the rest of examples
        if ((lessonData != null) && (lessonData.getExamples() != null) && (lessonData.getExamples().length >= 2)
                && (lessonData.getModuleResId() != R.string.ielts_my_vocabulary_module)) {
            // Extra examples are listed only for words with two or more examples that are not in
            // the user's own vocabulary.
            LinearLayout cardLayout = findViewById(R.id.dialog_word_flashcard_layout);
            // Cleared so bubbles from the previous word do not pile up, and collapsed so each word
            // starts folded.
            cardLayout.removeAllViews();
            cardLayout.setVisibility(View.GONE);

            this.showMoreText.setVisibility(View.VISIBLE);
            this.showMoreText.setOnClickListener(new View.OnClickListener() {
                // Toggles the list. While it is open, the speaker icon beside the first example is
                // hidden and the last bubble carries the icon; the underline flag is set again
                // after each text change.
                @Override
                public void onClick(View view) {
                    // if unexpanded...
                    if (cardLayout.getVisibility() == View.GONE) {
                        cardLayout.setVisibility(View.VISIBLE);
                        speakerIcon.setVisibility(View.INVISIBLE);
                        showMoreText.setText("Show less");
                    } else {
                        cardLayout.setVisibility(View.GONE);
                        speakerIcon.setVisibility(View.VISIBLE);
                        showMoreText.setText("Show more");
                    }
                    showMoreText.setPaintFlags(showMoreText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            });

            // start at 1 because the first example is already shown
            for (int j = 1; j < lessonData.getExamples().length; j++) {
                LinearLayout ll = (LinearLayout) LayoutInflater.from(context)
                        .inflate(R.layout.dialog_word_flashcard_layout, null, false);
                ImageView ic_speaker = ll.findViewById(R.id.ic_speaker);
                LinearLayout example_cloud = ll.findViewById(R.id.example_cloud);

                TextView exampleText = ll.findViewById(R.id.example);
                exampleText.setText(lessonData.getExamples()[j]);
                registerForContextMenu(exampleText);

                if (j == lessonData.getExamples().length - 1) {
                    ic_speaker.setVisibility(View.VISIBLE);
                    ic_speaker.setImageResource(inviteIconRes);
                    example_cloud.setBackground(context.getResources().getDrawable(R.drawable.description_sms_cloud_blue_last));
                } else {
                    ic_speaker.setVisibility(View.INVISIBLE);
                    example_cloud.setBackground(context.getResources().getDrawable(R.drawable.description_sms_cloud_blue_middle));
                }
                // Empty example strings are inflated but not added. If the last one is empty, no
                // bubble in the list shows the speaker icon.
                if (!lessonData.getExamples()[j].equals(""))
                    cardLayout.addView(ll);
            }
        } else {
            this.showMoreText.setVisibility(View.GONE);
        }

        // This cardLayout is the inherited field that onCreate set to the example_cloud view; the
        // local flashcard list above is out of scope here.
        startRevealAnimation(cardLayout, loadingIndicator, true);

        // enable actions with the words
        setButtonsEnabled(true);

        // load audio and play it
        loadWordSound(lessonData);
        setPlaySoundEnabled(true);
    }

    // enables or disables the skip and learn buttons together
    private void setButtonsEnabled(boolean enabled) {
        skipButton.setEnabled(enabled);
        learnButton.setEnabled(enabled);
        // When enabled, skip and learn get different drawables with white text. When disabled,
        // both share the disabled drawable and the light text colour.
        if (enabled) {
            skipButton.setBackground(getResources().getDrawable(R.drawable.button_install_new_app));
            learnButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_enable));
            skipButton.setTextColor(getResources().getColor(R.color.white));
            learnButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            skipButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_disable));
            learnButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_disable));
            skipButton.setTextColor(getResources().getColor(R.color.textColorLIGHT));
            learnButton.setTextColor(getResources().getColor(R.color.textColorLIGHT));
        }
    }

    /**
     * Shows a dialog that back presses and outside taps do not close. Continue dismisses it and
     * calls onLoadRequested when no interstitial is loaded, and otherwise shows the ad and leaves
     * the dialog open. The progress sentence is built from six bold TextViews in a FlowLayout,
     * with the part numbers padded by spaces, such as " 2 " and " 5 " for part 2 of 5.
     */
    @Override
    protected void showLessonCompleteDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lesson_complete);
        dialog.setCancelable(false);

        setRandomCompleteContent(dialog);

        Button btn = (Button) dialog.findViewById(R.id.continue_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adManager == null || adManager.getInterstitialAd() == null)
                {
                    dialog.cancel();
                    onLoadRequested();
                }
                else {
                    adManager.show();
                }
            }
        });

        // The same variable is reused to hide the rewarded button, and the advice text is hidden
        // as well.
        btn = (Button) dialog.findViewById(R.id.rewarded_button);
        btn.setVisibility(View.GONE);

        TextView adviceText = dialog.findViewById(R.id.lesson_complete_advice);
        adviceText.setVisibility(View.GONE);

        FlowLayout commentsLayout = dialog.findViewById(R.id.lesson_complete_comments);
        TextView[] commentsTexts = new TextView[6];
        for (int i = 0; i < 6; i++) {
            commentsTexts[i] = new TextView(this);
        }
        commentsTexts[0].setText(
                getResources().getString(R.string.you_complete_lessons_part));
        commentsTexts[1].setText(" " + lessonsPart + " ");
        commentsTexts[2].setText(getResources().getString(R.string.of_ui));
        commentsTexts[3].setText(" " + totalLessonsParts + " ");
        commentsTexts[4].setText(getResources().getString(R.string.of_chastey));
        commentsTexts[5].setText(" " + getResources().getString(R.string.of_the_lesson));

        for (int i = 0; i < 6; i++) {
            commentsTexts[i].setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            commentsTexts[i].setTypeface(Typeface.DEFAULT_BOLD);
            commentsTexts[i].setTextSize(16);
            commentsLayout.addView(commentsTexts[i]);
        }
        dialog.show();
    }

    /**
     * Moves the guide on after each tap of its button. Each case shows its step if not yet seen,
     * marks it seen, saves the guides and breaks; a seen step raises tutorialStep and falls
     * through to the next case. After a break, tutorialStep is raised once more, so a tap at 1
     * that shows the meaning guide leaves it at 2. Tapping at 2 with steps 2 and 3 seen falls
     * through to 4, shows step 4, and ends at 5. An exception is printed and skips the final
     * increment.
     */
    @Override
    public void onClick(View view) {
        // advance the app guide to the next step not seen yet
        try {
            switch (tutorialStep) {
                case 0:
                    if (!GuideStep.guides.get("Lesson0_word").getSeen()) {
                        ViewTarget ideTarget = new ViewTarget(R.id.part_of_speech, this);
                        showcaseView.setShowcase(ideTarget, true);
                        showcaseView.setContentTitle(getResources().getString(GuideStep.guides.get("Lesson0_word").getTitleRes()));
                        showcaseView.setContentText(getResources().getString(GuideStep.guides.get("Lesson0_word").getMessageRes()));
                        showcaseView.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                        showcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                        showcaseView.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);
                        showcaseView.show();
                        GuideStep.guides.get("Lesson0_word").setSeen(true);
                        GuideStep.saveGuides(this);
                        break;
                    } else {
                        tutorialStep++;
                    }
                case 1:
                    if (!GuideStep.guides.get("Lesson0_meaning").getSeen()) {
                        ViewTarget ideTarget = new ViewTarget(R.id.meaning, this);
                        showcaseView.setShowcase(ideTarget, true);
                        showcaseView.setContentTitle(getResources().getString(GuideStep.guides.get("Lesson0_meaning").getTitleRes()));
                        showcaseView.setContentText(getResources().getString(GuideStep.guides.get("Lesson0_meaning").getMessageRes()));
                        showcaseView.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                        showcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                        showcaseView.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);
                        showcaseView.show();
                        GuideStep.guides.get("Lesson0_meaning").setSeen(true);
                        GuideStep.saveGuides(this);
                        break;
                    } else {
                        tutorialStep++;
                    }

                case 2:
                    if (!GuideStep.guides.get("Lesson0_example").getSeen()) {
                        ViewTarget ideTarget1 = new ViewTarget(R.id.example_example, this);
                        showcaseView.setShowcase(ideTarget1, true);
                        showcaseView.setContentTitle(getResources().getString(GuideStep.guides.get("Lesson0_example").getTitleRes()));
                        showcaseView.setContentText(getResources().getString(GuideStep.guides.get("Lesson0_example").getMessageRes()));
                        showcaseView.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                        showcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                        showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                        showcaseView.show();
                        GuideStep.guides.get("Lesson0_example").setSeen(true);
                        GuideStep.saveGuides(this);
                        break;
                    } else {
                        tutorialStep++;
                    }

                case 3:
                    if (!GuideStep.guides.get("Lesson0_long_press").getSeen()) {
                        // Points at the inherited example_cloud view, which showCurrentCard fills
                        // and animates.
                        ViewTarget ideTarget2 = new ViewTarget(R.id.example_cloud, this);
                        showcaseView.setShowcase(ideTarget2, true);
                        showcaseView.setContentTitle(getResources().getString(GuideStep.guides.get("Lesson0_long_press").getTitleRes()));
                        showcaseView.setContentText(getResources().getString(GuideStep.guides.get("Lesson0_long_press").getMessageRes()));
                        showcaseView.setDetailTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                        showcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                        showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                        showcaseView.show();
                        GuideStep.guides.get("Lesson0_long_press").setSeen(true);
                        GuideStep.saveGuides(this);
                        break;
                    } else {
                        tutorialStep++;
                    }

                case 4:
                    if (!GuideStep.guides.get("Lesson0_switch").getSeen()) {
                        ViewTarget ideTarget3 = new ViewTarget(R.id.skip_button, this);
                        showcaseView.setShowcase(ideTarget3, true);
                        showcaseView.setContentTitle(getResources().getString(GuideStep.guides.get("Lesson0_switch").getTitleRes()));
                        showcaseView.setContentText(getResources().getString(GuideStep.guides.get("Lesson0_switch").getMessageRes()));
                        showcaseView.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                        showcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                        showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                        showcaseView.show();
                        GuideStep.guides.get("Lesson0_switch").setSeen(true);
                        GuideStep.saveGuides(this);
                        break;
                    } else {
                        tutorialStep++;
                    }

                // Only the last step changes the button text and moves the button to the bottom
                // left corner; earlier steps keep the button built in showTutorial.
                case 5:
                    if (!GuideStep.guides.get("Lesson0_continue").getSeen()) {
                        ViewTarget ideTarget4 = new ViewTarget(R.id.learn_button, this);
                        showcaseView.setShowcase(ideTarget4, true);
                        showcaseView.setContentTitle(getResources().getString(GuideStep.guides.get("Lesson0_continue").getTitleRes()));
                        showcaseView.setContentText(getResources().getString(GuideStep.guides.get("Lesson0_continue").getMessageRes()));
                        showcaseView.setDetailTextAlignment(Layout.Alignment.ALIGN_CENTER);
                        showcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_CENTER);
                        showcaseView.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                        showcaseView.setButtonText(getResources().getString(R.string.got_it));
                        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        showcaseView.setButtonPosition(lps);
                        showcaseView.show();
                        GuideStep.guides.get("Lesson0_continue").setSeen(true);
                        GuideStep.saveGuides(this);
                        break;
                    } else {
                        tutorialStep++;
                    }

                // Case 6 falls into default, which only breaks. tutorialStep keeps rising on later
                // taps, and any value past 6 does nothing.
                case 6:
                    showcaseView.hide();
                default:
                    break;
            }
            tutorialStep++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts StatsLauncher the same way onLoadRequested does, records the last lesson date as
     * five minutes before now, and then leaves through the base class.
     */
    @Override
    public void onClickBack(View view) {
        StatsLauncher.start(this).cancel();

        StatsLauncher.start(this);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -5);
        UserData.instance.setLastLessonDate(calendar);
        super.onClickBack(view);
    }

    /**
     * The buttons stay disabled until showCurrentCard shows the next word. The word is queued
     * for review, recorded as learned and added to the words to repeat before the progress
     * animation moves on.
     */
    public void onClickContinue(View v) {
        setButtonsEnabled(false);
        scheduleReview(lessonData);
        try {
            // Loaded, updated and saved on each learn. currentIndex is still this word's index
            // here, because it only moves in onProgressFinished. A failure is printed and the
            // learn goes on.
            ProgressStore.load(this);
            ProgressStore.instance.setCurrentWord(currentIndex);
            ProgressStore.save(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The set is written back to UserData after the add; a word learned twice counts once.
        learnedWords.add(lessonData);
        UserData.instance.setLearnedWords(learnedWords);

        wordList.add(lessonData);
        // The whole list is reshuffled after every add, so its order is random each time it is
        // saved.
        Collections.shuffle(wordList);
        UserData.instance.setWordsToRepeat(wordList);

        // One save covers both the learned set and the repeat list.
        UserData.save(this);

        animateProgress();
    }

    public void onClickPlaySound(View v) throws IllegalStateException {
        // Plays the current word's audio on request, with no check of the notifications setting.
        playLessonAudio();
    }

    // skip the word without adding it to the words to repeat and mark it right in its DB
    public void onClickSkip(View v) {
        setButtonsEnabled(false);

        String dbName;
        String table;
        // the user's own vocabulary keeps its progress in a separate DB
        if (lessonData.getModuleResId() == R.string.ielts_my_vocabulary_module) {
            dbName = "ielts_words_my_progress_1.db";
            table = "ielts_words_my_progress";
        } else {
            dbName = "ielts_words_progress.db";
            table = "ielts_words_progress";
        }

        // lessonData is in the User preferences. need to change the learning status
        UserData.instance.getLessonWords().get(currentIndex).setLearning(false);

        // The learning flag above is set on UserData's lesson word, which showCurrentCard checks.
        // This line writes the same state to the database and table chosen above.
        lessonData.updateLearning(this, lessonData.getId(), false, dbName, 1, table);
        // a skipped word is replaced by one more word in the lesson
        if (lessonWordCount >= UserData.instance.getLessonSize()) {
            // Only a full-size lesson is stretched. When onCreate cut lessonWordCount down to the
            // words left, skips add nothing. With 10 words per lesson, two skips make
            // lessonWordCount 12.
            lessonWordCount += 1;
        }

        Bundle params = new Bundle();
        params.putString("word", lessonData.getMeaning());
        // Logs the word's meaning as the "word" parameter of the skip_word event.
        analytics.logEvent("skip_word", params);

        // Unlike learn, skip neither saves UserData nor adds the word to the repeat list; the bar
        // moves on after 500 ms.
        postLoadNextWord(500);
    }

    /**
     * Called from showCurrentCard, with true.
     */
    private void setPlaySoundEnabled(boolean enabled) {
        View playSoundView = findViewById(R.id.play_sound_button);
        if (enabled) {
            playSoundView.setEnabled(true);
        } else {
            playSoundView.setEnabled(false);
        }
    }

    /**
     * Call order matters. The views and the lessonAdapter are set up before showCurrentCard, which
     * uses them. lessonWordCount is capped before the first card. loadingIndicator and cardLayout
     * are assigned before the reveal animation in showCurrentCard reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson0);
        analytics = FirebaseAnalytics.getInstance(this);
        // ProgressStore receives the lesson's words and the start time. A failure is printed and
        // the lesson still opens.
        try {
            ProgressStore.load(this);
            ProgressStore.instance.setLessonWords(UserData.instance.getLessonWords());
            ProgressStore.instance.setStartTime(Calendar.getInstance().getTimeInMillis());
            ProgressStore.save(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        skipButton = (Button) findViewById(R.id.skip_button);
        learnButton = (Button) findViewById(R.id.learn_button);
        moduleText = (TextView) findViewById(R.id.module);
        levelHeaderText = (TextView) findViewById(R.id.language_level_header);
        languageLevelText = (TextView) findViewById(R.id.language_level);
        partOfSpeechText = (TextView) findViewById(R.id.part_of_speech);
        wordText = (TextView) findViewById(R.id.word);
        meaningText = (TextView) findViewById(R.id.meaning);
        firstExampleText = (TextView) findViewById(R.id.example);
        transcriptionText = (TextView) findViewById(R.id.transcription);
        editButton = (ImageView) findViewById(R.id.edit_button);
        showMoreText = (TextView) findViewById(R.id.show_more);
        speakerIcon = (ImageView) findViewById(R.id.ic_speaker);

        contentLayout = (LinearLayout) findViewById(R.id.meaning_layout);
        lessonAdapter.setContainer(contentLayout);
        lessonAdapter.setWordView(meaningText);
        // Translations are shown from the start when speed learning is on.
        lessonAdapter.setShowTranslation(UserData.instance.isSpeedLearning());
        lessonAdapter.setupViews();

        wordList = UserData.instance.getWordsToRepeat();
        // The repeat list is emptied on every start, so it holds only words learned in this run.
        wordList.clear();
        learnedWords = UserData.instance.getLearnedWords();
        // fewer words are left than a lesson holds
        if (UserData.instance.getLessonWords().size() < UserData.instance.getLessonSize()) {
            // A lesson size of 10 with 7 lesson words left gives lessonWordCount 7, so the bar has
            // 7 segments.
            lessonWordCount = UserData.instance.getLessonWords().size();
        }
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // Inherited field used by the reveal animation in showCurrentCard and targeted by guide
        // step 3.
        cardLayout = (LinearLayout) findViewById(R.id.example_cloud);

        showLessonNumber(lessonsPart, totalLessonsParts);

        // show the first word of the lesson
        showCurrentCard();
        // start the app guide if it has not been seen yet
        showTutorial();
    }

    /**
     * Starts the guide when the word or meaning step is unseen. It builds the showcase with custom
     * title and text paints and a replaced end button, and registers this activity as its
     * listener. It then points the showcase at the part-of-speech view with the word guide and
     * marks that step seen. tutorialStep is set to 1 so the first tap goes to the meaning step. If
     * both steps were seen, no showcase is built and onClick is never wired.
     */
    private void showTutorial() {
        if (!GuideStep.guides.get("Lesson0_word").getSeen() || !GuideStep.guides.get("Lesson0_meaning").getSeen()) {
            tutorialStep = 1;

            try {
                TextPaint ideaTitlePaint, ideaDetailPaint;

                ideaTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                ideaTitlePaint.setTextSize(getResources().getDimension(R.dimen.textSize_word_flashcard));
                ideaTitlePaint.setFakeBoldText(true);
                ideaTitlePaint.setStrikeThruText(false);
                ideaTitlePaint.setColor(getResources().getColor(R.color.white));

                ideaDetailPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                ideaDetailPaint.setTextSize(getResources().getDimension(R.dimen.textSize_meaning));
                ideaDetailPaint.setStrikeThruText(false);
                ideaDetailPaint.setColor(getResources().getColor(R.color.backgroundDark));

                String buttonText = getResources().getString(R.string.next_button);

                Button overrideButton = (Button) getLayoutInflater().inflate(R.layout.button_app_guide, null);
                overrideButton.setText(buttonText);

                showcaseView = new ShowcaseView.Builder(this)
                        .withMaterialShowcase()
                        .setStyle(R.style.AppGuideTheme)
                        .setContentTitlePaint(ideaTitlePaint)
                        .setContentTextPaint(ideaDetailPaint)
                        .replaceEndButton(overrideButton)
                        .setOnClickListener(this)
                        .build();

                ViewTarget ideTarget = new ViewTarget(R.id.part_of_speech, this);
                showcaseView.setShowcase(ideTarget, true);
                showcaseView.setContentTitle(getResources().getString(GuideStep.guides.get("Lesson0_word").getTitleRes()));
                showcaseView.setContentText(getResources().getString(GuideStep.guides.get("Lesson0_word").getMessageRes()));
                showcaseView.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                showcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                showcaseView.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);
                GuideStep.guides.get("Lesson0_word").setSeen(true);
                GuideStep.saveGuides(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs at the end of each progress animation. currentIndex is advanced here, not in the click
     * handlers, so the bar and the shown word stay in step. With lessonWordCount 10 and 20 lesson
     * words, words 0 to 9 are shown and then the completion dialog opens.
     */
    @Override
    protected void onProgressFinished() {
        currentIndex += 1;
        // Both limits are checked: lessonWordCount, which skips may raise, and the list size. With
        // 10 lesson words and lessonWordCount 12 after two skips, the lesson stops when
        // currentIndex reaches 10.
        if ((currentIndex < lessonWordCount && currentIndex < UserData.instance.getLessonWords().size())) {
            showCurrentCard();
        } else {
            showLessonCompleteDialog();
        }
    }

    /**
     * Runs animateProgress after ms milliseconds on nextWordHandler. onClickSkip passes 500, and
     * the end of the animation then loads the next card.
     */
    private void postLoadNextWord(int ms) {
        nextWordHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateProgress();
            }
        }, ms);
    }
}
