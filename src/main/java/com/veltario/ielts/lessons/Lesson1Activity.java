package com.veltario.ielts.lessons;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PinkiePie;
import com.akexorcist.roundcornerprogressbar.common.BaseRoundCornerProgressBar;
import com.veltario.ielts.MainActivity;
import com.veltario.ielts.ProgressSaver;
import com.veltario.ielts.R;
import com.veltario.ielts.VibrationUtils;
import com.veltario.ielts.data2.AdConfig;
import com.veltario.ielts.data2.BillingHelper;
import com.veltario.ielts.data2.UserData;
import com.veltario.ielts.database.Word;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

import org.apmem.tools.layouts.FlowLayout;

import appguide.lib.showcase.view.AppGuide;
import appguide.lib.showcase.view.targets.AppGuideTarget;

/**
 * Quiz screen over the starred word list: each card shows a word's meaning with three answer
 * buttons, exactly one of which holds the word. currentCard indexes into UserData's starred list,
 * and totalCards tracks that list's size.
 */
public class Lesson1Activity extends LessonActivity implements View.OnClickListener {
    protected TextView partOfSpeechView, questionView;
    protected TextView exampleView;
    protected Button continueButton;
    protected Button selectedAnswerButton, rightAnswerButton;
    protected Button answer1Button, answer2Button, answer3Button;

    protected LinearLayout exampleLayout, exampleCloudLayout;
    protected AVLoadingIndicatorView loadingView;

    protected AppGuide guidePrompt;
    protected int step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson1);
        // Stores the whole starred list and the current time before any card is shown.
        saveProgress(false);

        answer1Button = (Button) findViewById(R.id.answer_1);
        answer2Button = (Button) findViewById(R.id.answer_2);
        answer3Button = (Button) findViewById(R.id.answer_3);

        delayMs = 400;

        exampleLayout = (LinearLayout) findViewById(R.id.example_layout);

        partOfSpeechView = (TextView) findViewById(R.id.part_of_speech);

        questionView = (TextView) findViewById(R.id.question_text);
        exampleView = (TextView) findViewById(R.id.example_text);

        continueButton = (Button) findViewById(R.id.continue_button);

        speakerIcon = (ImageView) findViewById(R.id.word_flashcard_button);

        lessonLayout = (LinearLayout) findViewById(R.id.meaning_layout);
        lessonCards.setContainer(lessonLayout);
        lessonCards.setWordView(questionView);
        lessonCards.setShowTranslation(UserData.instance.isRemindersOn());
        lessonCards.setupViews();

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi_1);
        loadingView = (AVLoadingIndicatorView) findViewById(R.id.avi_2);

        cloudLayout = (LinearLayout) findViewById(R.id.question_cloud);
        exampleCloudLayout = (LinearLayout) findViewById(R.id.example_cloud);

        // Sets totalCards and lessonXp. setupViews and the waiting screen read them later, so this
        // must run before applySettings.
        computeLessonCounts();

        setLessonNumber(lessonsPart, totalLessonsParts);
        applySettings();

        showQuestionGuide();

        speakerIcon.setOnClickListener(new OpenWordDialogListener(this));
    }

    /**
     * Runs when either the question tip or the answer tip is unseen. It always targets the
     * question cloud, but marks only the question tip as shown.
     */
    private void showQuestionGuide() {
        if (!BillingHelper.tips.get("Lesson1_question").isShown() ||
                !BillingHelper.tips.get("Lesson1_answer").isShown()) {

            // The question tip is handled here, so the first onClick starts at case 1, the answer
            // tip.
            step = 1;
            try {
                TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                titlePaint.setTextSize(getResources().getDimension(
                        R.dimen.textSize_word_flashcard));
                titlePaint.setFakeBoldText(true);
                titlePaint.setStrikeThruText(false);
                titlePaint.setColor(getResources().getColor(R.color.white));

                TextPaint descriptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                descriptionPaint.setTextSize(
                        getResources().getDimension(R.dimen.textSize_meaning));
                descriptionPaint.setStrikeThruText(false);
                descriptionPaint.setColor(getResources().getColor(R.color.backgroundDark));

                Button nextButton = (Button) getLayoutInflater().inflate(R.layout.button_app_guide, null);
                String nextStepString = getResources().getString(R.string.next_button);
                nextButton.setText(nextStepString);

                AppGuide.Builder builder = new AppGuide.Builder(this);
                builder.init();
                builder.setStyle(R.style.AppGuideTheme);
                builder.setTitlePaint(titlePaint);
                builder.setDescriptionPaint(descriptionPaint);
                builder.setButton(nextButton);
                builder.setActivity(this);

                guidePrompt = builder.build();

                AppGuideTarget guideTarget;
                String contentTitle, contentText;

                guideTarget = new AppGuideTarget(R.id.question_cloud, this);
                guidePrompt.showTarget(guideTarget, true);

                contentTitle = getResources().getString(BillingHelper.tips.get("Lesson1_question").getTitleId());
                contentText = getResources().getString(BillingHelper.tips.get("Lesson1_question").getTextId());
                guidePrompt.setContentTitle(contentTitle);
                guidePrompt.setContentText(contentText);
                guidePrompt.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                guidePrompt.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                guidePrompt.setPosition(3);

                BillingHelper.tips.get("Lesson1_question").setShown(true);
                BillingHelper.saveTips(this);

            } catch (Exception e) {
                // A failure while building the guide is only logged, and the lesson goes on. If
                // build() threw, guidePrompt stays null, and onClick's own catch then swallows the
                // resulting exception.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void showRandomSpeakerImage() {
        ImageView parrot_1 = (ImageView) findViewById(R.id.ic_speaker_1);
        ImageView parrot_2 = (ImageView) findViewById(R.id.ic_speaker_2);

        int[] imagesParrotId = {
                R.drawable.ic_invite_1,
                R.drawable.ic_invite_2,
                R.drawable.ic_invite_4,
                R.drawable.ic_invite_5,
                R.drawable.ic_invite_6,
                R.drawable.ic_invite_7,
                R.drawable.ic_invite_8,
                R.drawable.ic_invite_9
        };
        // pick two different images
        int id1; int id2;
        // Retries until the two indexes differ. With eight images a retry happens about one time
        // in eight. The array needs at least two entries or this never ends.
        do {
            id1 = (int) (Math.random() * imagesParrotId.length);
            id2 = (int) (Math.random() * imagesParrotId.length);
        } while (id1 == id2);
        parrot_1.setImageResource(imagesParrotId[id1]);
        parrot_2.setImageResource(imagesParrotId[id2]);

    }

    @Override
    protected void applySettings() throws IllegalStateException {
        // Loads the card at currentCard. If the list is exhausted, it starts Lesson2Activity.
        super.applySettings();
        setIconVisible(false);

        exampleLayout.setVisibility(View.GONE);
        if (currentCard < UserData.instance.getStarred().size()) {
            currentWord = UserData.instance.getStarred().get(currentCard);
            try {
                loadWordData(currentWord);
            } catch (Exception e) {
                // If the word data fails to load, setupViews moves on to the next card, which
                // calls back here. Several failing words in a row therefore nest calls.
                setupViews();
            }
        } else {
            Intent intent = new Intent(this, Lesson2Activity.class);
            intent.putExtra("lessonsPart", lessonsPart + 1);
            intent.putExtra("totalLessonsParts", totalLessonsParts);
            // This branch does not return, so the rest of the method still runs with whatever
            // currentWord already holds.
            startActivity(intent);
        }

        partOfSpeechView.setText(partOfSpeech);

        exampleView.setText(wordExtra);

        if (lessonCards != null) {
            lessonCards.setWord(currentWord);
            lessonCards.setTranslateHidden(
                    currentWord.hasMultipleTranslations());
            lessonCards.updateTranslateVisibility();
            lessonCards.setLearned(currentWord.getModuleResId() == R.string.ielts_my_vocabulary_module);
            lessonCards.setWordText(wordText);
            lessonCards.setMeaning(wordPhonetic);
            lessonCards.refresh();
        }

        registerForContextMenu(questionView);
        registerForContextMenu(exampleView);

        setupAnswers(currentWord);
        unloadAndLoadSound(currentWord);
        // Continue starts disabled with the Check label until an answer is picked.
        setContinueButtonState(false, false);

        showRandomSpeakerImage();

        animateProgressBar(cloudLayout, loadingIndicator, false);

    }

    @Override
    protected void setupViews() {
        // Advances first, then keeps going while the bar is not full and cards remain. Otherwise
        // it moves to the next part, or ends with the complete dialog. A null progress bar always
        // ends the lesson.
        currentCard++;
        BaseRoundCornerProgressBar progressBar = this.progressBar;
        if (progressBar != null && progressBar.getProgress() != this.progressBar.getMax() && currentCard < totalCards) {
            applySettings();
        } else if (hasNextPart) {
            showWaitingScreen(lessonXp);
        } else {
            showCompleteDialog();
        }
    }

    @Override
    protected int getLessonColorId() {
        return R.color.thirdDARK_DARK;
    }

    @Override
    protected void loadInterstitialAd() {
        // Both bounds are exclusive: the count must lie strictly between min and max.
        if (AdConfig.counters.getLessonCount() > AdConfig.counters.getMinCount() &&
                AdConfig.counters.getLessonCount() < AdConfig.counters.getMaxCount()) {
            super.loadInterstitialAd();
        }
        maybeShowAd();
    }

    private void maybeShowAd() {
        if (AdConfig.counters.getRewardedVideoCount() < 10) {
            RewardedVideoAd rewardedAd = rewardedVideoAd;
            new AdRequest.Builder().build();
            PinkiePie.DianePie();
        }
    }

    /**
     * With true, only the card index is written. With false, the word list and save time are
     * written. Loading first keeps the saved fields this call does not touch. Failures are only
     * logged.
     */
    protected void saveProgress(boolean onlyCardPosition) {
        if (onlyCardPosition) {
            try {
                ProgressSaver.load(this);
                ProgressSaver.data.setCurrentCard(this.currentCard);
                ProgressSaver.save(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                ProgressSaver.load(this);
                ProgressSaver.data.setWords(UserData.instance.getStarred());
                ProgressSaver.data.setLastSaveTime(Calendar.getInstance().getTimeInMillis());
                ProgressSaver.save(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void markWordLearned() {
        // Indexes the starred list by currentCard, so this must run before any reordering of that
        // list.
        scheduleWordReview(currentWord);
        UserData.instance.getStarred().get(currentCard).setRepeatCalc(2);
        UserData.instance.getStarred().get(currentCard).setNextRepeatDate(Calendar.getInstance());
        UserData.save(this);
    }

    protected void checkAnswer() throws IllegalStateException {
        // Compares button identity. rightAnswerButton is the button fillAnswerButtons put the word
        // on.
        if (selectedAnswerButton == rightAnswerButton) {
            // if selected the RIGHT answer
            selectedAnswerButton.setBackground(getResources().getDrawable(R.drawable.descripton_area_answer_right));
            selectedAnswerButton.setTextColor(getResources().getColor(R.color.firstMAIN));
            setIconVisible(true);
            markWordLearned();
        } else {
            ArrayList<Word> starredUnitWords = UserData.instance.getStarred();
            // A wrong word is moved to the end to be asked again. currentCard is decremented so
            // that setupViews' increment lands on the word that slid into this slot. For example,
            // [A,B,C,D] with B (index 1) wrong becomes [A,C,D,B], currentCard becomes 0, and the
            // next card is index 1, C.
            starredUnitWords.add(starredUnitWords.remove(currentCard)); // move the word at the end of the list
            UserData.instance.setStarred(starredUnitWords); // apply the changes

            totalCards = UserData.instance.getStarred().size(); // new number of total cards
            currentCard--;

            UserData.save(this);
            try {
                // Diagnostic key only; a failure here is ignored.
                Crashlytics.setInt("Lesson_1_max_" + currentCard, totalCards);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // if selected the WRONG answer
            selectedAnswerButton.setBackground(getResources().getDrawable(R.drawable.descripton_area_answer_wrong));
            selectedAnswerButton.setTextColor(getResources().getColor(R.color.redMAIN));
            rightAnswerButton.setBackground(getResources().getDrawable(R.drawable.descripton_area_answer_right));
            rightAnswerButton.setTextColor(getResources().getColor(R.color.firstMAIN));

            VibrationUtils.vibrate2(this, 150L);
        }
        setContinueButtonState(true, true);
        // All answers are locked, then the right one is re-enabled below as a play-sound button.
        answer1Button.setEnabled(false);
        answer2Button.setEnabled(false);
        answer3Button.setEnabled(false);

        rightAnswerButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_play_sound, 0, 0, 0);

        String words = rightAnswerButton.getText().toString() + "     ";
        rightAnswerButton.setText(words);
        rightAnswerButton.setEnabled(true);
        rightAnswerButton.setOnClickListener(new PlayAudioClickListener(this));

        if (UserData.instance.isSoundOn())
            playOrSpeakWord();

        exampleLayout.setVisibility(View.VISIBLE);
        animateProgressBar(exampleCloudLayout, loadingView, false);

        ScrollView scroll = (ScrollView) findViewById(R.id.scroll_chat);
        scroll.postDelayed(new ScrollDownRunnable(this, scroll), 200);
    }

    /**
     * Three states. Disabled shows Check and ignores isCheck. Enabled with isCheck shows Continue
     * and advances via NextClickListener. Enabled without isCheck keeps the Check label with the
     * active style and uses ResetClickListener.
     */
    protected void setContinueButtonState(boolean isEnabled, boolean isCheck) {
        if (isEnabled) {
            if (isCheck) {
                continueButton.setText(getResources().getString(R.string.continue_button));
                continueButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_enable));
                continueButton.setOnClickListener(new NextClickListener(this));
            } else {
                continueButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_check));
                continueButton.setOnClickListener(new ResetClickListener(this));
            }
            continueButton.setTextColor(getResources().getColor(R.color.white));
            continueButton.setEnabled(true);
        } else {
            continueButton.setTextColor(getResources().getColor(R.color.textColorLIGHT));
            continueButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_disable));
            continueButton.setText(getResources().getString(R.string.check_button));

            continueButton.setEnabled(false);
        }
    }

    protected void setupAnswers(final Word currentWord) {
        // randomly set the right answer
        int id = (int) (Math.random() * 100);
        // id is 0..99. Values 0–33 (34) pick the third button, 68–99 (32) the second, and 34–67
        // (34) the first, so the odds are 34/32/34 percent.
        if (id <= 33) {
            // set the the right answer at the third button
            fillAnswerButtons(answer3Button, currentWord, answer1Button, answer2Button);
        } else if (id > 67) {
            // set the the right answer at the second button
            fillAnswerButtons(answer2Button, currentWord, answer3Button, answer1Button);
        } else {
            // set the the right answer at the first button
            fillAnswerButtons(answer1Button, currentWord, answer2Button, answer3Button);
        }

        // Reset after filling, so every button gets a fresh listener and loses the play-sound icon
        // from the last check.
        resetAnswerButton(answer1Button);
        resetAnswerButton(answer2Button);
        resetAnswerButton(answer3Button);

        // animate
        animateView(answer1Button, 250);
        animateView(answer2Button, 300);
        animateView(answer3Button, 350);
    }


    /**
     * Picks two different distractor indexes whose words differ from wordText. The loop ends only
     * if the list has at least two such entries.
     */
    protected void fillAnswerButtons(Button rightButton, Word rightAnswer, Button b2, Button b3) {
        int id1;
        int id2;
        do {
            // choose new words if the same as the current one, or the same between each other
            id1 = (int) (Math.random() * UserData.instance.getStarred().size());
            id2 = (int) (Math.random() * UserData.instance.getStarred().size());
        } while (wordText.equals(UserData.instance.getStarred().get(id1).getWord()) ||
                wordText.equals(UserData.instance.getStarred().get(id2).getWord()) ||
                id1 == id2);
        Word noAnswer1 = UserData.instance.getStarred().get(id1);
        Word noAnswer2 = UserData.instance.getStarred().get(id2);

        rightButton.setText(rightAnswer.getWord());
        // checkAnswer compares against this button.
        this.rightAnswerButton = rightButton;

        b2.setText(noAnswer1.getWord());

        b3.setText(noAnswer2.getWord());
    }

    private void resetAnswerButton(Button button) {
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        button.setBackground(getResources().getDrawable(R.drawable.descripton_area));
        button.setTextColor(getResources().getColor(R.color.textColorMAIN));
        button.setEnabled(true);
        button.setOnClickListener(new AnswerClickListener(this));
    }

    protected void computeLessonCounts() {
        totalCards = UserData.instance.getStarred().size();
        // Rounded up: 7 words give 5.6, so 6 XP.
        lessonXp = (int) Math.ceil((float) UserData.instance.getStarred().size() * 0.8f);

        // With 3 or fewer words there are too few distractors for fillAnswerButtons. startActivity
        // does not stop this method, and onCreate goes on to applySettings.
        if (totalCards <= 3) {
            // if there are no needed number of words, open home screen (current: 3)
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    private void animateView(View view, int duration) {
        int animationId = R.anim.boolb_anim_01;

        Animation animation = AnimationUtils.loadAnimation(this, animationId);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(duration);

        view.startAnimation(animation);
    }

    @Override
    public void showWaitingScreen(int mXpExtra) {
        super.showWaitingScreen(mXpExtra);

        // The reward is baseXpMultiplier plus the extra XP passed in.
        UserData.instance.saveRubinCalc(this, baseXpMultiplier + mXpExtra);

        // make starred array to not have repeated words - just in case
        ArrayList<Word> uniqueWords = UserData.instance.getStarred();
        // Duplicates are dropped by Word's equals/hashCode. The set loses the order, which the
        // shuffle below discards anyway.
        HashSet<Word> set2 = new HashSet<>(uniqueWords);
        uniqueWords.clear(); // clear the starred array
        uniqueWords.addAll(set2); // in array

        Collections.shuffle(uniqueWords);
        UserData.instance.setStarred(uniqueWords);
        UserData.save(this);

        Intent intent = new Intent(this, Lesson2Activity.class);
        intent.putExtra("lessonsPart", lessonsPart + 1);
        intent.putExtra("totalLessonsParts", totalLessonsParts);
        startActivity(intent);

    }

    @Override
    protected void showCompleteDialog() {
        super.showCompleteDialog();
        FlowLayout cl = (FlowLayout) completeDialog.findViewById(R.id.lesson_complete_comments);

        // Create a couple of TextViews
        TextView[] tv = new TextView[8];
        for (int i = 0; i < tv.length; i++) {
            tv[i] = new TextView(this);
        }
        tv[0].setText(getResources().getString(R.string.you_complete_lessons_part));
        tv[1].setText(" " + lessonsPart + " ");
        tv[2].setText(getResources().getString(R.string.of_ui));
        tv[3].setText(" " + totalLessonsParts + " ");
        tv[4].setText(getResources().getString(R.string.of_chastey) + " ");
        tv[5].setText(getResources().getString(R.string.of_the_lesson));
        tv[6].setText(" " + getResources().getString(R.string.you_get_xp));
        tv[7].setText(" " + lessonXp + " " + getResources().getString(R.string.user_experience));
        tv[7].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rubin, 0, 0, 0);

        // Make the flow layout aware of them
        for (int i = 0; i < tv.length; i++) {
            tv[i].setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tv[i].setTypeface(Typeface.DEFAULT_BOLD);
            tv[i].setTextSize(16f);
            cl.addView(tv[i]);
        }
        completeDialog.show();
    }

    @Override
    public void onClick(View view) {
        // used for showing guides step by step
        try {
            // step selects the next tip. A case whose tip was already seen increments step and
            // falls through to the next case. A shown tip breaks, and the final increment moves
            // past it. For example, at step 1 with the answer tip unseen, it shows that tip and
            // step becomes 2. At step 1 with every tip seen, step goes 2, 3, next() runs, then 4.
            // Steps above 3 match no case and only increment.
            switch (step) {
                case 0:
                    if (!BillingHelper.tips.get("Lesson1_question").isShown()) {
                        AppGuideTarget guideTarget = new AppGuideTarget(R.id.question_cloud, this);
                        guidePrompt.showTarget(guideTarget, true);
                        String contentTitle = getResources().getString(
                                BillingHelper.tips.get("Lesson1_question").getTitleId());
                        String contentText = getResources().getString(
                                BillingHelper.tips.get("Lesson1_question").getTextId());
                        guidePrompt.setContentTitle(contentTitle);
                        guidePrompt.setContentText(contentText);
                        guidePrompt.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                        guidePrompt.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                        guidePrompt.setPosition(3);
                        guidePrompt.show();

                        BillingHelper.tips.get("Lesson1_question").setShown(true);
                        BillingHelper.saveTips(this);

                        break;
                    } else {
                        step += 1;
                    }
                case 1:
                    if (!BillingHelper.tips.get("Lesson1_answer").isShown()) {
                        AppGuideTarget guideTarget = new AppGuideTarget(R.id.answer_area, this);
                        guidePrompt.showTarget(guideTarget, true);
                        String contentTitle = getResources().getString(
                                BillingHelper.tips.get("Lesson1_answer").getTitleId());
                        String contentText = getResources().getString(
                                BillingHelper.tips.get("Lesson1_answer").getTextId());
                        guidePrompt.setContentTitle(contentTitle);
                        guidePrompt.setContentText(contentText);
                        guidePrompt.setDetailTextAlignment(Layout.Alignment.ALIGN_CENTER);
                        guidePrompt.setTitleTextAlignment(Layout.Alignment.ALIGN_CENTER);
                        guidePrompt.setPosition(1);
                        guidePrompt.show();

                        BillingHelper.tips.get("Lesson1_answer").setShown(true);
                        BillingHelper.saveTips(this);

                        break;
                    } else {
                        step += 1;
                    }
                case 2:
                    if (!BillingHelper.tips.get("Lesson1_check").isShown()) {
                        AppGuideTarget guideTarget = new AppGuideTarget(R.id.continue_button, this);
                        guidePrompt.showTarget(guideTarget, true);
                        String contentTitle = getResources().getString(
                                BillingHelper.tips.get("Lesson1_check").getTitleId());
                        String contentText = getResources().getString(
                                BillingHelper.tips.get("Lesson1_check").getTextId());
                        guidePrompt.setContentTitle(contentTitle);
                        guidePrompt.setContentText(contentText);
                        guidePrompt.setDetailTextAlignment(Layout.Alignment.ALIGN_CENTER);
                        guidePrompt.setTitleTextAlignment(Layout.Alignment.ALIGN_CENTER);
                        guidePrompt.setPosition(1);
                        // The last tip's button reads "got it" instead of next.
                        guidePrompt.setButtonText(getResources().getString(R.string.got_it));
                        guidePrompt.show();

                        BillingHelper.tips.get("Lesson1_check").setShown(true);
                        BillingHelper.saveTips(this);
                        break;
                    } else {
                        step += 1;
                    }
                case 3:
                    guidePrompt.next();
            }
            step += 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the chosen answer, and resets the other two so only one stays selected. It then
     * enables checking through ResetClickListener.
     */
    public void onClickAnswer(View view) {
        Button answerButton = ((Button) view);

        selectedAnswerButton = answerButton;
        answerButton.setBackground(getResources().getDrawable(R.drawable.descripton_area_answer_selected));
        answerButton.setTextColor(getResources().getColor(R.color.secondMAIN));

        if (answer1Button != answerButton) {
            resetAnswerButton(answer1Button);
        }
        if (answer2Button != answerButton) {
            resetAnswerButton(answer2Button);
        }
        if (answer3Button != answerButton) {
            resetAnswerButton(answer3Button);
        }
        setContinueButtonState(true, false);
    }
}
