/*
 * Runs a multiple-choice study round over UserData's study words on top of Lesson1Activity.
 * showCurrentCard loads the card at currentCard, setRandomAnswers puts its meaning on one button
 * and the meanings of two other study words on the others, and checkAnswer grades the tapped
 * button. A wrong answer moves the word to the end of the study list, so it comes back later in
 * the round, and the list is saved at once. When the index runs past the list, or the list has
 * three or fewer words, the next lesson part is started through LessonIntentRouter's retry intent.
 * onNextStep adds the reward, moves every study word into the learned set and empties the study
 * list.
 */
package com.veltario.ielts.lessons;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.veltario.ielts.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.model.UserData;

import speech.SpeechManager;

import app.ielts.words.IeltsWord;


import app.anim.ProgressStore;
import app.anim.VibrationHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Lesson4Activity extends Lesson1Activity {

    @Override
    public void onNextStep(int reward) {
        // The stale-status reset runs before the new status is written, so the added reward is not
        // wiped out by it.
        clearUserStatusAfterLongAbsence(true);
        UserData.instance.setRubinCalc(this, reward + userStatus);
        //MINIMIZE ARRAY
        ArrayList<IeltsWord> words = UserData.instance.getStudyWords();
        // Copying through a HashSet drops duplicate entries, as judged by IeltsWord's equals and
        // hashCode. The same list object is then cleared and refilled, so its earlier order is
        // lost.
        HashSet<IeltsWord> hs_words = new HashSet<>();
        hs_words.addAll(words);
        words.clear();
        words.addAll(hs_words);

        Collections.shuffle(words);
        // Every remaining study word joins the learned set, and the study list is then replaced by
        // an empty one. UserData.save persists both changes before the next part is opened.
        Set<IeltsWord> set = UserData.instance.getLearnedWords();
        set.addAll(words);
        UserData.instance.setLearnedWords(set);
        UserData.instance.setStudyWords(new ArrayList<IeltsWord>());

        UserData.save(this);

        LessonIntentRouter lessonIntentBuilder = new LessonIntentRouter(this);
        Intent lessonIntent = lessonIntentBuilder.getRetryIntent();
        // The next part number is lessonsPart + 1, and totalLessonsParts is passed on unchanged.
        lessonIntent.putExtra("lessonsPart", lessonsPart + 1);
        lessonIntent.putExtra("totalLessonsParts", totalLessonsParts);
        startActivity(lessonIntent);
    }

    @Override
    protected void showCurrentCard() throws IllegalStateException {
        // UserData is reloaded for each card, so the study list read below includes what
        // checkAnswer saved after a wrong answer.
        UserData.load(this);

        //restore basic button settings
        setFlashcardButtonVisible(false);

        //hide correct/wrong hint-text
        feedbackView.setVisibility(View.GONE);

        // Once the index passes the end of the study list, the next study part is opened instead
        // of loading a word.
        if (currentCard < UserData.instance.getStudyWords().size()) {
            lessonData = UserData.instance.getStudyWords().get(currentCard);
            try {
                // If the card's data cannot be loaded, onProgressFinished is called and nothing on
                // screen is updated for this card.
                loadWordData(lessonData);
            } catch (Exception e) {
                onProgressFinished();
                return;
            }
        } else {
            LessonIntentRouter lessonIntentBuilder = new LessonIntentRouter(this);
            Intent lessonIntent = lessonIntentBuilder.getRetryIntent();
            lessonIntent.putExtra("lessonsPart", lessonsPart + 1);
            lessonIntent.putExtra("totalLessonsParts", totalLessonsParts);
            startActivity(lessonIntent);
            return;
        }
        // partOfSpeech, randomExample, spokenWord and definition are fields read only after
        // loadWordData has run for this card.
        titleView.setText(partOfSpeech);
        detailsView.setText(randomExample);
        lessonAdapter.setWord(lessonData);
        // The translation starts hidden when the word has several translations. Words from the
        // user's own vocabulary module are marked as learned.
        lessonAdapter.setTranslateHidden(lessonData.hasMultipleTranslations());
        lessonAdapter.updateTranslateVisibility();
        lessonAdapter.setLearned(lessonData.getModuleResId() == R.string.ielts_my_vocabulary_module);
        lessonAdapter.setWordText(spokenWord);
        lessonAdapter.setMeaning(definition);
        lessonAdapter.refresh();

        // Registering both views lets a long press open the context menu on the word and on its
        // example.
        registerForContextMenu(wordView);
        registerForContextMenu(detailsView);

        showAnswerOptions(lessonData);
        loadWordSound(lessonData);

        // Continue stays off until checkAnswer turns it on with setContinueState(true, true).
        setContinueState(false, false);
        setRandomSpeakerIcon();
        startRevealAnimation(questionLayout, loadingIndicator, false);
    }

    // check Right-or-Wrong answer and show appropriate text and sound
    @Override
    protected void checkAnswer() throws IllegalStateException {
        if (currentButton == rightAnswerButton) {
            //if the right answer
            currentButton.setBackground(getResources().getDrawable(R.drawable.descripton_area_answer_right));
            currentButton.setTextColor(getResources().getColor(R.color.firstMAIN));

            setFlashcardButtonVisible(true);
            scheduleRightAnswer();

        } else {
            //if wrong answer
            //word shuffle, for study it deeply
            ArrayList<IeltsWord> studyWords = UserData.instance.getStudyWords();
            // Removing the word at currentCard and appending it sends it to the end of the round.
            // Example: [A, B, C, D] with B wrong at index 1 becomes [A, C, D, B], and currentCard
            // drops to 0. When the index is next raised by one it lands on C, which now sits at
            // index 1, so C is not skipped.
            studyWords.add(studyWords.remove(currentCard));
            UserData.instance.setStudyWords(studyWords);
            // lessonTotal is refreshed from the list size, which is unchanged because the same
            // word was removed and added back.
            BaseLessonActivity.lessonTotal = UserData.instance.getStudyWords().size();
            currentCard--;
            UserData.save(this);
            try {
                // The key name includes the card index, so a wrong answer at each position records
                // its own value. A Crashlytics failure is only printed.
                FirebaseCrashlytics.getInstance().setCustomKey("Lesson_4_max_" + currentCard, lessonTotal);
            } catch (Exception e) {
                e.printStackTrace();
            }

            currentButton.setBackground(getResources().getDrawable(R.drawable.descripton_area_answer_wrong));
            currentButton.setTextColor(getResources().getColor(R.color.redMAIN));
            //highlight the right answer
            rightAnswerButton.setBackground(getResources().getDrawable(R.drawable.descripton_area_answer_right));
            rightAnswerButton.setTextColor(getResources().getColor(R.color.firstMAIN));
            VibrationHelper.vibrate(this, 150);
        }

        //feedback - text and sound
        setContinueState(true, true);

        // disable all buttons as in the end of test
        answerButton1.setEnabled(false);
        answerButton2.setEnabled(false);
        answerButton3.setEnabled(false);

        // the RIGHT answer sound button design and listener
        rightAnswerButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_sound, 0, 0, 0);
        CharSequence rightAnswerString = rightAnswerButton.getText();
        rightAnswerButton.setText(rightAnswerString.toString() + "     ");
        rightAnswerButton.setEnabled(true);
        rightAnswerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Words from the user's own vocabulary are spoken through SpeechManager with an
                // English locale. All others play the lesson audio.
                if (lessonData.getModuleResId() == R.string.ielts_my_vocabulary_module) {
                    SpeechManager.getInstance().setLocale(Locale.ENGLISH).say(spokenWord);
                } else {
                    playLessonAudio();//レッソンのプレイボタン
                }
            }
        });

        //play the RIGHT word by default
        if (UserData.instance.isNotificationsOn()) {
            playLessonAudio(); //play the RIGHT word by default
        }
        feedbackView.setVisibility(View.VISIBLE);

        // START DIESMISS-ANIMATION
        startRevealAnimation(answerLayout, answerLoadingIndicator, false);
        //scroll the scrollView to the bottom to show everything
        final ScrollView scrollView = findViewById(R.id.scroll_chat);
        // The scroll is posted 200 ms later so that it runs after the just-shown feedback view has
        // been laid out. Scrolling at once could stop short of the new bottom.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 200);
    }

    @Override
    protected void setRandomAnswers(Button currentButton, IeltsWord lessonData, Button btn1, Button btn2) {
        int randomIndex1;
        int randomIndex2;
        // Drawing repeats until the two indices differ and neither word's meaning equals
        // spokenWord. The loop can therefore end only if the study list holds at least two words
        // whose meanings differ from spokenWord.
        do {
            //make random variables for answers
            randomIndex1 = (int) (Math.random() * (UserData.instance.getStudyWords().size()));
            randomIndex2 = (int) (Math.random() * (UserData.instance.getStudyWords().size()));
        } while (spokenWord.equals(UserData.instance.getStudyWords().get(randomIndex1).getMeaning())
                || spokenWord.equals(UserData.instance.getStudyWords().get(randomIndex2).getMeaning())
                || randomIndex1 == randomIndex2);

        IeltsWord randomWord1 = UserData.instance.getStudyWords().get(randomIndex1);
        IeltsWord randomWord2 = UserData.instance.getStudyWords().get(randomIndex2);
        // The button passed in gets the true meaning and becomes rightAnswerButton, which
        // checkAnswer compares with the tapped button.
        currentButton.setText(lessonData.getMeaning()); // 答えセット
        rightAnswerButton = currentButton;
        btn1.setText(randomWord1.getMeaning());
        btn2.setText(randomWord2.getMeaning());
    }

    @Override
    protected void updateLessonCounts() {
        // lessonReward is 80 percent of the study list size, rounded up: 7 words give 5.6 and a
        // reward of 6.
        BaseLessonActivity.lessonTotal = UserData.instance.getStudyWords().size();
        BaseLessonActivity.lessonReward = (int) Math.ceil(UserData.instance.getStudyWords().size() * 0.8f);
        // With three or fewer study words, the next part is started through the retry intent
        // instead of running this round.
        if (BaseLessonActivity.lessonTotal <= 3) {
            LessonIntentRouter lessonIntentBuilder = new LessonIntentRouter(this);
            Intent lessonIntent = lessonIntentBuilder.getRetryIntent();
            lessonIntent.putExtra("lessonsPart", lessonsPart + 1);
            lessonIntent.putExtra("totalLessonsParts", totalLessonsParts);
            startActivity(lessonIntent);
        }
    }

    @Override
    protected void saveProgress(boolean shouldMoveByStep) {
        // With shouldMoveByStep, only the card position is stored. Otherwise the whole study list
        // is stored with the current time in milliseconds. Each branch loads ProgressStore before
        // changing it and saving it back, and any exception is only printed, so a failed save does
        // not stop the lesson.
        if (shouldMoveByStep) {
            try {
                ProgressStore.load(this);
                ProgressStore.instance.setStudyPosition(currentCard);
                ProgressStore.save(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                ProgressStore.load(this);
                ProgressStore.instance.setStudyWords(UserData.instance.getStudyWords());
                ProgressStore.instance.setStudyTime(Calendar.getInstance().getTimeInMillis());
                ProgressStore.save(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void scheduleRightAnswer() {
        // Within this class it is called only from the right-answer branch of checkAnswer, so only
        // correctly answered words reach scheduleReview from here.
        scheduleReview(lessonData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
