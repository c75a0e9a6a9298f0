/*
 * Runs a three-choice quiz over UserData's words-to-repeat list, one card per entry, with
 * currentCard as the position. onCreate stores the list in ProgressStore, sizes the lesson in
 * updateLessonCounts and calls showCurrentCard. showCurrentCard loads the word at currentCard,
 * fills the answer buttons through showAnswerOptions and setRandomAnswers, and disables Check.
 * onClickAnswer marks the chosen button, and checkAnswer grades it by either scheduling a review
 * or moving the word to the end of the list. onProgressFinished then advances to the next card, to
 * onNextStep (reward, dedupe, shuffle, Lesson2Activity) or to the completion dialog, while onClick
 * steps a ShowcaseView guide through three tips using step.
 */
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

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.veltario.ielts.MainActivity;
import com.veltario.ielts.R;
import app.anim.ProgressStore;
import app.anim.VibrationHelper;
import app.model.GuideStep;
import app.model.UserData;
import app.ielts.words.IeltsWord;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Quiz screen over the starred word list: each card shows a word's meaning with three answer
 * buttons, exactly one of which holds the word. currentCard indexes into UserData's starred list,
 * and lessonTotal tracks that list's size.
 */
public class Lesson1Activity extends BaseLessonActivity implements View.OnClickListener {
    protected TextView titleView, wordView;
    protected TextView detailsView;
    protected Button continueButton;
    /**
     * currentButton is the last answer tapped, set in onClickAnswer. rightAnswerButton is the
     * button setRandomAnswers filled with the current word's meaning. checkAnswer grades by
     * comparing the two references.
     */
    protected Button currentButton, rightAnswerButton;
    protected Button answerButton1, answerButton2, answerButton3;

    /**
     * feedbackView is hidden at the start of each card and shown once checkAnswer has graded it.
     * answerLayout is the part revealed with answerLoadingIndicator after checking, and
     * questionLayout is revealed with loadingIndicator when a card is shown.
     */
    protected LinearLayout feedbackView, answerLayout, questionLayout;
    protected AVLoadingIndicatorView answerLoadingIndicator;

    /**
     * guidePrompt stays null when all guides were already seen, because showQuestionGuide only
     * builds it otherwise. step picks which guide onClick shows next.
     */
    protected ShowcaseView guidePrompt;
    protected int step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson1);
        // Runs before the size check below, so the word list and timestamp are stored even when
        // the screen then leaves for MainActivity.
        saveProgress(false);

        answerButton1 = (Button) findViewById(R.id.answer_1);
        answerButton2 = (Button) findViewById(R.id.answer_2);
        answerButton3 = (Button) findViewById(R.id.answer_3);


        feedbackView = (LinearLayout) findViewById(R.id.example_layout);

        titleView = (TextView) findViewById(R.id.part_of_speech);

        wordView = (TextView) findViewById(R.id.question_text);
        detailsView = (TextView) findViewById(R.id.example_text);

        continueButton = (Button) findViewById(R.id.continue_button);

        flashcardButton = (ImageView) findViewById(R.id.word_flashcard_button);

        // The adapter draws the meaning into meaning_layout and the word into wordView, and shows
        // translations only in speed-learning mode.
        lessonAdapter.setContainer((LinearLayout) findViewById(R.id.meaning_layout));
        lessonAdapter.setWordView(wordView);
        lessonAdapter.setShowTranslation(UserData.instance.isSpeedLearning());
        lessonAdapter.setupViews();

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi_1);
        answerLoadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.avi_2);

        questionLayout = (LinearLayout) findViewById(R.id.question_cloud);
        answerLayout = (LinearLayout) findViewById(R.id.example_cloud);

        // Sets lessonTotal and lessonReward. setupViews and the waiting screen read them later, so
        // this must run before showCurrentCard.
        updateLessonCounts();
        // With too few words another screen has been opened instead.
        if (lessonTotal <= 3) return;

        showLessonNumber(lessonsPart, totalLessonsParts);
        showCurrentCard();

        showQuestionGuide();

        // The flashcard button is wired here, but showCurrentCard hides it and checkAnswer only
        // shows it again after a correct answer.
        flashcardButton.setOnClickListener(new OpenWordDialogListener(this));
    }

    private void showQuestionGuide() {
        if (!GuideStep.guides.get("Lesson1_question").getSeen() ||
                !GuideStep.guides.get("Lesson1_answer").getSeen()) {

            // This method shows the question prompt itself, so the next guide click starts from
            // case 1 in onClick, the answer guide. The first prompt targets the question area even
            // when only the answer guide is unseen.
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

                // The inflated button replaces ShowcaseView's end button, and its label is the
                // "next" string until the last tip switches it to "got it".
                Button nextButton = (Button) getLayoutInflater().inflate(R.layout.button_app_guide, null);
                String nextStepString = getResources().getString(R.string.next_button);
                nextButton.setText(nextStepString);

                ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
                builder.withMaterialShowcase();
                builder.setStyle(R.style.AppGuideTheme);
                builder.setContentTitlePaint(titlePaint);
                builder.setContentTextPaint(descriptionPaint);
                builder.replaceEndButton(nextButton);
                builder.setOnClickListener(this);

                guidePrompt = builder.build();

                ViewTarget guideTarget;
                String contentTitle, contentText;

                guideTarget = new ViewTarget(R.id.question_cloud, this);
                guidePrompt.setShowcase(guideTarget, true);

                contentTitle = getResources().getString(GuideStep.guides.get("Lesson1_question").getTitleRes());
                contentText = getResources().getString(GuideStep.guides.get("Lesson1_question").getMessageRes());
                guidePrompt.setContentTitle(contentTitle);
                guidePrompt.setContentText(contentText);
                guidePrompt.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                guidePrompt.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                guidePrompt.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);

                // The guide is marked seen and saved as soon as the prompt is built, so it is not
                // shown again on a later visit even if the user leaves at once.
                GuideStep.guides.get("Lesson1_question").setSeen(true);
                GuideStep.saveGuides(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void setRandomSpeakerIcon() {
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
        // With eight images each index lies in 0..7. The loop draws both again whenever they
        // match, which happens with chance 1/8 per try, so the two speakers always get different
        // images.
        do {
            id1 = (int) (Math.random() * imagesParrotId.length);
            id2 = (int) (Math.random() * imagesParrotId.length);
        } while (id1 == id2);
        parrot_1.setImageResource(imagesParrotId[id1]);
        parrot_2.setImageResource(imagesParrotId[id2]);

    }

    @Override
    protected void showCurrentCard() throws IllegalStateException {
        super.showCurrentCard();
        // The flashcard button stays hidden until checkAnswer reveals it on a correct answer.
        setFlashcardButtonVisible(false);

        feedbackView.setVisibility(View.GONE);
        // A card exists only while currentCard is inside the list. Otherwise the else branch hands
        // off to the next lesson part.
        if (currentCard < UserData.instance.getWordsToRepeat().size()) {
            lessonData = UserData.instance.getWordsToRepeat().get(currentCard);
            try {
                // If the word fails to load, no view below is updated for it.
                loadWordData(lessonData);
            } catch (Exception e) {
                // If the word data fails to load, onProgressFinished moves on to the next card,
                // which calls back here. Several failing words in a row therefore nest calls.
                onProgressFinished();
                return;
            }
        } else {
            // Opens Lesson2Activity with the next part number, as onNextStep does, but without
            // granting the reward or deduplicating and shuffling the list.
            Intent intent = new Intent(this, Lesson2Activity.class);
            intent.putExtra("lessonsPart", lessonsPart + 1);
            intent.putExtra("totalLessonsParts", totalLessonsParts);
            startActivity(intent);
            return;
        }

        titleView.setText(partOfSpeech);

        detailsView.setText(randomExample);

        if (lessonAdapter != null) {
            lessonAdapter.setWord(lessonData);
            // The translation starts hidden only for words that have more than one translation.
            lessonAdapter.setTranslateHidden(
                    lessonData.hasMultipleTranslations());
            lessonAdapter.updateTranslateVisibility();
            // The word counts as learned only when it comes from the my-vocabulary module.
            lessonAdapter.setLearned(lessonData.getModuleResId() == R.string.ielts_my_vocabulary_module);
            lessonAdapter.setWordText(spokenWord);
            lessonAdapter.setMeaning(definition);
            lessonAdapter.refresh();
        }

        registerForContextMenu(wordView);
        registerForContextMenu(detailsView);

        // setRandomAnswers reads lessonData and spokenWord as they stand at this point, so this
        // call must follow the loading and adapter updates above.
        showAnswerOptions(lessonData);
        loadWordSound(lessonData);
        // Check starts disabled. onClickAnswer enables it once an answer is tapped.
        setContinueState(false, false);

        setRandomSpeakerIcon();

        startRevealAnimation(questionLayout, loadingIndicator, false);

    }

    @Override
    protected void onProgressFinished() {
        currentCard++;
        // Example: with lessonTotal 5 and currentCard 4, the increment gives 5, which is not below
        // 5. The lesson then ends through onNextStep, or through the dialog on the last part. A
        // null progress bar or one at its maximum also ends the lesson early.
        if (progressBar != null && progressBar.getProgress() != progressBar.getMax() && currentCard < lessonTotal) {
            showCurrentCard();
        } else if (lessonsPart < totalLessonsParts) {
            onNextStep(lessonReward);
        } else {
            showLessonCompleteDialog();
        }
    }

    @Override
    protected int getTextColorRes() {
        return R.color.thirdDARK_DARK;
    }

    /**
     * Each branch loads the store first and then changes one part of it, so the other stored
     * fields keep their saved values. Failures are printed and ignored. true records only the card
     * position, and false records the whole word list plus the current time.
     */
    protected void saveProgress(boolean onlyCardPosition) {
        if (onlyCardPosition) {
            try {
                ProgressStore.load(this);
                ProgressStore.instance.setPosition(this.currentCard);
                ProgressStore.save(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                ProgressStore.load(this);
                ProgressStore.instance.setWords(UserData.instance.getWordsToRepeat());
                ProgressStore.instance.setLastUpdate(Calendar.getInstance().getTimeInMillis());
                ProgressStore.save(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void scheduleRightAnswer() {
        scheduleReview(lessonData);
        // In the right-answer branch the list has not been reordered, so the entry at currentCard
        // is the shown word. These values are written after scheduleReview, so they replace
        // anything it set on the same fields, and UserData.save persists the whole list.
        UserData.instance.getWordsToRepeat().get(currentCard).setRepeatCalc(2);
        UserData.instance.getWordsToRepeat().get(currentCard).setNextRepeatDate(Calendar.getInstance());
        UserData.save(this);
    }

    protected void checkAnswer() throws IllegalStateException {
        // Compares button identity. rightAnswerButton is the button setRandomAnswers put the word
        // on.
        if (currentButton == rightAnswerButton) {
            // if selected the RIGHT answer
            currentButton.setBackground(getResources().getDrawable(R.drawable.descripton_area_answer_right));
            currentButton.setTextColor(getResources().getColor(R.color.firstMAIN));
            setFlashcardButtonVisible(true);
            scheduleRightAnswer();
        } else {
            ArrayList<IeltsWord> starredUnitWords = UserData.instance.getWordsToRepeat();
            // Example: list [A, B, C, D] with currentCard 1 answered wrong becomes [A, C, D, B].
            // currentCard drops to 0, so the increment in onProgressFinished lands on index 1, now
            // C. B comes back as the last card. Remove-then-add keeps the size, so lessonTotal
            // does not change.
            starredUnitWords.add(starredUnitWords.remove(currentCard)); // move the word at the end of the list
            UserData.instance.setWordsToRepeat(starredUnitWords); // apply the changes

            lessonTotal = UserData.instance.getWordsToRepeat().size(); // new number of total cards
            currentCard--;

            UserData.save(this);
            try {
                // The custom key uses currentCard after the decrement and records the list size.
                FirebaseCrashlytics.getInstance().setCustomKey("Lesson_1_max_" + currentCard, lessonTotal);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // if selected the WRONG answer
            currentButton.setBackground(getResources().getDrawable(R.drawable.descripton_area_answer_wrong));
            currentButton.setTextColor(getResources().getColor(R.color.redMAIN));
            rightAnswerButton.setBackground(getResources().getDrawable(R.drawable.descripton_area_answer_right));
            rightAnswerButton.setTextColor(getResources().getColor(R.color.firstMAIN));

            // Vibrates for 150 ms on a wrong answer only.
            VibrationHelper.vibrate(this, 150L);
        }
        // The bottom button now reads Continue and moves on through NextClickListener, so a card
        // is checked only once.
        setContinueState(true, true);
        // All three buttons are disabled first, then the right one alone is enabled again as a
        // sound button with the play icon.
        answerButton1.setEnabled(false);
        answerButton2.setEnabled(false);
        answerButton3.setEnabled(false);

        rightAnswerButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_play_sound, 0, 0, 0);

        // The padding is added once per check. setRandomAnswers rewrites the text on the next
        // card, so it does not build up.
        String words = rightAnswerButton.getText().toString() + "     ";
        rightAnswerButton.setText(words);
        rightAnswerButton.setEnabled(true);
        rightAnswerButton.setOnClickListener(new PlayAudioClickListener(this));

        // The word's audio plays by itself only when isNotificationsOn is true. Otherwise it plays
        // only from a tap on the right answer.
        if (UserData.instance.isNotificationsOn())
            playLessonAudio();

        feedbackView.setVisibility(View.VISIBLE);
        startRevealAnimation(answerLayout, answerLoadingIndicator, false);

        ScrollView scroll = (ScrollView) findViewById(R.id.scroll_chat);
        // The scroll is posted 200 ms later, after feedbackView has been made visible and its
        // reveal has started.
        scroll.postDelayed(new ScrollDownRunnable(this, scroll), 200);
    }

    /**
     * Three states. Disabled shows Check and ignores isCheck. Enabled with isCheck shows Continue
     * and advances via NextClickListener. Enabled without isCheck keeps the Check label with the
     * active style and uses CheckAnswerClickListener.
     */
    protected void setContinueState(boolean isEnabled, boolean isCheck) {
        if (isEnabled) {
            if (isCheck) {
                continueButton.setText(getResources().getString(R.string.continue_button));
                continueButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_enable));
                continueButton.setOnClickListener(new NextClickListener(this));
            } else {
                continueButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_check));
                continueButton.setOnClickListener(new CheckAnswerClickListener(this));
            }
            continueButton.setTextColor(getResources().getColor(R.color.white));
            continueButton.setEnabled(true);
        } else {
            continueButton.setTextColor(getResources().getColor(R.color.textColorLIGHT));
            continueButton.setBackground(getResources().getDrawable(R.drawable.main_lesson_button_disable));
            continueButton.setText(getResources().getString(R.string.check_button));

            // In the disabled state the previous click listener stays attached. Disabling the
            // button is what stops its clicks.
            continueButton.setEnabled(false);
        }
    }

    protected void showAnswerOptions(final IeltsWord lessonData) {
        // randomly set the right answer
        int id = (int) (Math.random() * 100);
        if (id <= 33) {
            // set the the right answer at the third button
            setRandomAnswers(answerButton3, lessonData, answerButton1, answerButton2);
        } else if (id > 67) {
            // set the the right answer at the second button
            setRandomAnswers(answerButton2, lessonData, answerButton3, answerButton1);
        } else {
            // set the the right answer at the first button
            setRandomAnswers(answerButton1, lessonData, answerButton2, answerButton3);
        }

        // The reset runs after the texts are set. It clears the play icon and the graded colors
        // from the previous card and attaches a fresh AnswerClickListener without touching the
        // text.
        resetAnswerButton(answerButton1);
        resetAnswerButton(answerButton2);
        resetAnswerButton(answerButton3);

        // animate
        animateView(answerButton1, 250);
        // The staggered durations of 250, 300 and 350 ms make the buttons appear one after
        // another.
        animateView(answerButton2, 300);
        animateView(answerButton3, 350);
    }


    /**
     * Picks two different distractor indexes whose words differ from spokenWord. The loop ends only
     * if the list has at least two such entries.
     */
    protected void setRandomAnswers(Button rightButton, IeltsWord rightAnswer, Button wrongButton1, Button wrongButton2) {
        int id1;
        int id2;
        do {
            // choose new words if the same as the current one, or the same between each other
            id1 = (int) (Math.random() * UserData.instance.getWordsToRepeat().size());
            id2 = (int) (Math.random() * UserData.instance.getWordsToRepeat().size());
        } while (spokenWord.equals(UserData.instance.getWordsToRepeat().get(id1).getMeaning()) ||
                spokenWord.equals(UserData.instance.getWordsToRepeat().get(id2).getMeaning()) ||
                id1 == id2);
        IeltsWord noAnswer1 = UserData.instance.getWordsToRepeat().get(id1);
        IeltsWord noAnswer2 = UserData.instance.getWordsToRepeat().get(id2);

        rightButton.setText(rightAnswer.getMeaning());
        // checkAnswer relies on this reference to know which button was right.
        this.rightAnswerButton = rightButton;

        wrongButton1.setText(noAnswer1.getMeaning());

        wrongButton2.setText(noAnswer2.getMeaning());
    }

    private void resetAnswerButton(Button button) {
        // Removes the play icon that checkAnswer puts on the right answer.
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        button.setBackground(getResources().getDrawable(R.drawable.descripton_area));
        button.setTextColor(getResources().getColor(R.color.textColorMAIN));
        button.setEnabled(true);
        button.setOnClickListener(new AnswerClickListener(this));
    }

    protected void updateLessonCounts() {
        lessonTotal = UserData.instance.getWordsToRepeat().size();
        // Example: 7 words give 7 × 0.8 = 5.6, which rounds up to a reward of 6. The same value is
        // passed to onNextStep and shown in the completion dialog.
        lessonReward = (int) Math.ceil((float) UserData.instance.getWordsToRepeat().size() * 0.8f);

        // With 3 or fewer words there are too few distractors for setRandomAnswers, so onCreate
        // stops after this.
        if (lessonTotal <= 3) {
            // if there are no needed number of words, open home screen (current: 3)
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    private void animateView(View view, int duration) {
        // Every button uses the same animation resource, and only the duration passed in changes.
        int animationId = R.anim.boolb_anim_01;

        Animation animation = AnimationUtils.loadAnimation(this, animationId);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setDuration(duration);

        view.startAnimation(animation);
    }

    @Override
    public void onNextStep(int reward) {
        super.onNextStep(reward);

        // The reward is added to the status earned so far.
        UserData.instance.setRubinCalc(this, userStatus + reward);

        // make starred array to not have repeated words - just in case
        ArrayList<IeltsWord> uniqueWords = UserData.instance.getWordsToRepeat();
        // Duplicates are dropped by IeltsWord's equals/hashCode. The set loses the order, which the
        // shuffle below discards anyway.
        HashSet<IeltsWord> uniqueSet = new HashSet<>(uniqueWords);
        // The set is built before the clear. Clearing first would empty the source the set is
        // copied from.
        uniqueWords.clear(); // clear the starred array
        uniqueWords.addAll(uniqueSet); // in array

        // The shuffle gives the next lesson part a new word order, and the saved list is what
        // Lesson2Activity starts from.
        Collections.shuffle(uniqueWords);
        UserData.instance.setWordsToRepeat(uniqueWords);
        UserData.save(this);

        Intent intent = new Intent(this, Lesson2Activity.class);
        intent.putExtra("lessonsPart", lessonsPart + 1);
        intent.putExtra("totalLessonsParts", totalLessonsParts);
        startActivity(intent);

    }

    @Override
    protected void showLessonCompleteDialog() {
        super.showLessonCompleteDialog();
        // The eight text pieces go into a FlowLayout so the sentence wraps across lines.
        FlowLayout cl = (FlowLayout) completeDialog.findViewById(R.id.lesson_complete_comments);

        // Create a couple of TextViews
        TextView[] tv = new TextView[8];
        for (int i = 0; i < tv.length; i++) {
            tv[i] = new TextView(this);
        }
        // Pieces 0–5 say which part of how many was completed, with the numbers padded by spaces.
        // Pieces 6–7 give the reward.
        tv[0].setText(getResources().getString(R.string.you_complete_lessons_part));
        tv[1].setText(" " + lessonsPart + " ");
        tv[2].setText(getResources().getString(R.string.of_ui));
        tv[3].setText(" " + totalLessonsParts + " ");
        tv[4].setText(getResources().getString(R.string.of_chastey) + " ");
        tv[5].setText(getResources().getString(R.string.of_the_lesson));
        tv[6].setText(" " + getResources().getString(R.string.you_get_xp));
        // The amount shown is lessonReward from updateLessonCounts, with the rubin icon beside it.
        tv[7].setText(" " + lessonReward + " " + getResources().getString(R.string.user_experience));
        tv[7].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rubin, 0, 0, 0);

        // Make the flow layout aware of them
        for (int i = 0; i < tv.length; i++) {
            tv[i].setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tv[i].setTypeface(Typeface.DEFAULT_BOLD);
            tv[i].setTextSize(16f);
            cl.addView(tv[i]);
        }
        // The dialog is shown only after all eight pieces are added.
        completeDialog.show();
    }

    @Override
    public void onClick(View view) {
        // used for showing guides step by step
        try {
            // The cases have no break when a guide was already seen. step is bumped and control
            // falls into the next case, so one click shows the first unseen tip. Example: starting
            // from step 1 with the answer guide seen, step becomes 2 and case 2 shows the check
            // tip. After the switch, step grows by one again.
            switch (step) {
                case 0:
                    if (!GuideStep.guides.get("Lesson1_question").getSeen()) {
                        ViewTarget guideTarget = new ViewTarget(R.id.question_cloud, this);
                        guidePrompt.setShowcase(guideTarget, true);
                        String contentTitle = getResources().getString(
                                GuideStep.guides.get("Lesson1_question").getTitleRes());
                        String contentText = getResources().getString(
                                GuideStep.guides.get("Lesson1_question").getMessageRes());
                        guidePrompt.setContentTitle(contentTitle);
                        guidePrompt.setContentText(contentText);
                        guidePrompt.setDetailTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                        guidePrompt.setTitleTextAlignment(Layout.Alignment.ALIGN_NORMAL);
                        guidePrompt.forceTextPosition(ShowcaseView.BELOW_SHOWCASE);
                        guidePrompt.show();

                        GuideStep.guides.get("Lesson1_question").setSeen(true);
                        GuideStep.saveGuides(this);

                        // The break skips the later cases, and step is then raised by the line
                        // after the switch.
                        break;
                    } else {
                        step += 1;
                    }
                case 1:
                    if (!GuideStep.guides.get("Lesson1_answer").getSeen()) {
                        ViewTarget guideTarget = new ViewTarget(R.id.answer_area, this);
                        guidePrompt.setShowcase(guideTarget, true);
                        String contentTitle = getResources().getString(
                                GuideStep.guides.get("Lesson1_answer").getTitleRes());
                        String contentText = getResources().getString(
                                GuideStep.guides.get("Lesson1_answer").getMessageRes());
                        guidePrompt.setContentTitle(contentTitle);
                        guidePrompt.setContentText(contentText);
                        guidePrompt.setDetailTextAlignment(Layout.Alignment.ALIGN_CENTER);
                        guidePrompt.setTitleTextAlignment(Layout.Alignment.ALIGN_CENTER);
                        guidePrompt.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                        guidePrompt.show();

                        GuideStep.guides.get("Lesson1_answer").setSeen(true);
                        GuideStep.saveGuides(this);

                        break;
                    } else {
                        step += 1;
                    }
                case 2:
                    if (!GuideStep.guides.get("Lesson1_check").getSeen()) {
                        ViewTarget guideTarget = new ViewTarget(R.id.continue_button, this);
                        guidePrompt.setShowcase(guideTarget, true);
                        String contentTitle = getResources().getString(
                                GuideStep.guides.get("Lesson1_check").getTitleRes());
                        String contentText = getResources().getString(
                                GuideStep.guides.get("Lesson1_check").getMessageRes());
                        guidePrompt.setContentTitle(contentTitle);
                        guidePrompt.setContentText(contentText);
                        guidePrompt.setDetailTextAlignment(Layout.Alignment.ALIGN_CENTER);
                        guidePrompt.setTitleTextAlignment(Layout.Alignment.ALIGN_CENTER);
                        guidePrompt.forceTextPosition(ShowcaseView.ABOVE_SHOWCASE);
                        // The last tip relabels the end button, since the next click only hides
                        // the guide.
                        guidePrompt.setButtonText(getResources().getString(R.string.got_it));
                        guidePrompt.show();

                        GuideStep.guides.get("Lesson1_check").setSeen(true);
                        GuideStep.saveGuides(this);
                        break;
                    } else {
                        step += 1;
                    }
                case 3:
                    // Case 3 hides the prompt and step moves past 3, so any later click matches no
                    // case and only increments step.
                    guidePrompt.hide();
            }
            step += 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights the chosen answer, and resets the other two so only one stays selected. It then
     * enables checking through CheckAnswerClickListener.
     */
    public void onClickAnswer(View view) {
        Button answerButton = ((Button) view);

        // This is the button checkAnswer compares with rightAnswerButton.
        currentButton = answerButton;
        answerButton.setBackground(getResources().getDrawable(R.drawable.descripton_area_answer_selected));
        answerButton.setTextColor(getResources().getColor(R.color.secondMAIN));

        // The buttons are compared by reference. Each one not tapped gets its normal style back
        // and a new AnswerClickListener.
        if (answerButton1 != answerButton) {
            resetAnswerButton(answerButton1);
        }
        if (answerButton2 != answerButton) {
            resetAnswerButton(answerButton2);
        }
        if (answerButton3 != answerButton) {
            resetAnswerButton(answerButton3);
        }
        setContinueState(true, false);
    }
}
