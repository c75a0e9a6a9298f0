/*
 * Runs a review round over UserData's review words on top of Lesson2Activity. shuffleQuestions
 * shuffles the review list into questions. onContinueClicked schedules the current word for
 * review, stores the position in ProgressStore and adds the word to the learned set. onNextStep
 * pays the reward, empties the review list and opens the next part through LessonIntentRouter's
 * review intent, and initLessonCounters jumps straight to that part when lessonTotal is below one.
 */
package com.veltario.ielts.lessons;

import android.content.Intent;
import android.os.Bundle;

import com.veltario.ielts.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.model.UserData;

import app.ielts.words.IeltsWord;


import app.anim.ProgressStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Set;

public class Lesson5Activity extends Lesson2Activity {

    @Override
    protected void saveLessonProgress() {
        try {
            ProgressStore.load(this);
            // The questions list is stored as the review words along with the current time in
            // milliseconds. Exceptions are printed and ignored.
            ProgressStore.instance.setReviewWords(questions);
            ProgressStore.instance.setReviewTime(Calendar.getInstance().getTimeInMillis());
            ProgressStore.save(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNextStep(int reward) {
        clearUserStatusAfterLongAbsence(true);
        UserData.instance.setRubinCalc(this, reward + userStatus);
        ArrayList<IeltsWord> words = new ArrayList<>();
        // Replacing the review words with an empty list closes this review set before the next
        // part opens.
        UserData.instance.setReviewWords(words);
        UserData.save(this);
        LessonIntentRouter lessonIntentBuilder = new LessonIntentRouter(this);
        final Intent lessonIntent = lessonIntentBuilder.getReviewIntent();
        lessonIntent.putExtra("lessonsPart", lessonsPart + 1);
        lessonIntent.putExtra("totalLessonsParts", totalLessonsParts);
        startActivity(lessonIntent);
    }

    @Override
    protected void shuffleQuestions() {
        ArrayList<IeltsWord> temp = UserData.instance.getReviewWords();
        // Collections.shuffle reorders the list returned by getReviewWords in place, and questions
        // then refers to that same list object.
        Collections.shuffle(temp);
        questions = temp;
    }

    @Override
    protected void onContinueClicked() {
        scheduleReview(lessonData);
        try {
            ProgressStore.load(this);
            ProgressStore.instance.setReviewPosition(currentCard);
            ProgressStore.save(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Set<IeltsWord> set = UserData.instance.getLearnedWords();
        try {
            // If currentCard is outside questions, get throws, the trace is printed, and the
            // learned set is saved without a new word.
            set.add(questions.get(currentCard));
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserData.instance.setLearnedWords(set);
        UserData.save(this);
        animateProgress();// next question
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getCompleteText() {
        // randomValue runs from 0 to 99. It gives good_job for 0-24 (25%), well_done for 25-49
        // (25%), great_ui for 50-69 (20%), perfect_ui for 70-89 (20%) and excellent_ui for 90-99
        // (10%). The last lesson uses the parent's text instead.
        int randomValue = (int) (Math.random() * (100));

        if (!isLastLesson) {
            if (randomValue < 25) {
                return getResources().getString(R.string.good_job);

            } else if (randomValue < 50) {
                return getResources().getString(R.string.well_done);

            } else if (randomValue < 70) {
                return getResources().getString(R.string.great_ui);

            } else if (randomValue < 90) {
                return getResources().getString(R.string.perfect_ui);

            } else {
                return getResources().getString(R.string.excellent_ui);
            }
        } else {

            return super.getCompleteText();
        }
    }

    @Override
    protected void initLessonCounters() {
        // The reward is 1.4 times the question count, rounded up: 5 questions give 7. lessonTotal
        // is not set here, so the check below uses whatever value it already holds.
        BaseLessonActivity.lessonReward = (int) Math.ceil(questions.size() * 1.4f);

        if (BaseLessonActivity.lessonTotal < 1) {
            LessonIntentRouter lessonIntentBuilder = new LessonIntentRouter(this);
            final Intent lessonIntent = lessonIntentBuilder.getReviewIntent();
            lessonIntent.putExtra("lessonsPart", lessonsPart + 1);
            lessonIntent.putExtra("totalLessonsParts", totalLessonsParts);
            startActivity(lessonIntent);
        }
        FirebaseCrashlytics.getInstance().setCustomKey("Lesson_5_max_init", lessonTotal);
    }
}
