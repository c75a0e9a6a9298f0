/*
 * Chooses which screen comes next from the study, review and lesson word lists and today's
 * reviewed count, using two limits computed once from the user's learning speed and lesson size.
 * getNextLessonIntent walks an ordered chain of conditions where the first match wins, and it adds
 * a totalLessonsParts extra. The other two methods choose where to go after a retry or a review.
 * Each method reads UserData.instance and ProgressData.current when called, so results follow the
 * lists as they stand at that moment.
 */
package com.veltario.ielts.lessons;

import android.content.Context;
import android.content.Intent;

import com.veltario.ielts.MainActivity;
import app.model.ProgressData;
import app.model.UserData;

/**
 * Picks the next lesson screen from the sizes of the study, review and new-word lists and the
 * count of words first repeated today.
 */
public class LessonIntentRouter {

    /**
     * Used only to build the returned intents.
     */
    private Context context;
    /**
     * speed * size - 1; speed 2 and size 5 give 9. Once today's reviewed count reaches it, none of
     * the methods returns a Lesson0Activity intent.
     */
    private int maxLessonsPart;
    /**
     * size * 2 * speed; speed 2 and size 5 give 20. Compared with the review list and, in some
     * branches, with the study list.
     */
    private int reviewThreshold;

    public LessonIntentRouter(Context context) {
        this.context = context;
        // Both limits are fixed here, so a later change to speed or lesson size needs a new
        // router.
        maxLessonsPart = UserData.instance.getLearningSpeed() * UserData.instance.getLessonSize() - 1;
        reviewThreshold = UserData.instance.getLessonSize() * 2 * UserData.instance.getLearningSpeed();
        // Loaded here so the methods below can read ProgressData.current.
        ProgressData.loadProgress(context);
    }

    /**
     * Returns null when the study list has at most 3 words, the review list at most 1, and the
     * reviewed limit is reached, so callers must handle null. With limits 9 and 20, a state of 10
     * study words, 0 review words, 8 lesson words and 2 reviewed today fails every earlier test
     * and ends at Lesson4Activity with 4 parts.
     */
    public Intent getNextLessonIntent() {
        Intent intent;
        // The reviewedToday branches cover all four combinations of study > 3 and review > 1, and
        // the first two are tested before any lesson-word count.
        if (UserData.instance.getStudyWords().size() <= 3 && UserData.instance.getReviewWords().size() <= 1 && ProgressData.current.getReviewedToday() >= maxLessonsPart) {
            intent = null;

        } else if (UserData.instance.getStudyWords().size() > 3 && UserData.instance.getReviewWords().size() > 1 && ProgressData.current.getReviewedToday() >= maxLessonsPart) {
            intent = new Intent(context, Lesson4Activity.class);
            intent.putExtra("totalLessonsParts", 2);
        } else if (UserData.instance.getStudyWords().size() > 3 && UserData.instance.getReviewWords().size() > 1 && UserData.instance.getLessonWords().size() <= 3) {
            intent = new Intent(context, Lesson4Activity.class);
            intent.putExtra("totalLessonsParts", 2);
        } else if (UserData.instance.getStudyWords().size() > 3 && UserData.instance.getReviewWords().size() <= 1 && UserData.instance.getLessonWords().size() <= 3) {
            intent = new Intent(context, Lesson4Activity.class);
            intent.putExtra("totalLessonsParts", 1);
        } else if (UserData.instance.getStudyWords().size() <= 3 && UserData.instance.getReviewWords().size() > 1 && UserData.instance.getLessonWords().size() <= 3) {
            intent = new Intent(context, Lesson5Activity.class);
            intent.putExtra("totalLessonsParts", 1);
        } else if (UserData.instance.getStudyWords().size() > 3 && UserData.instance.getReviewWords().size() <= 1 && ProgressData.current.getReviewedToday() >= maxLessonsPart) {
            intent = new Intent(context, Lesson4Activity.class);
            intent.putExtra("totalLessonsParts", 1);
        } else if (UserData.instance.getStudyWords().size() <= 3 && UserData.instance.getReviewWords().size() > 1 && ProgressData.current.getReviewedToday() >= maxLessonsPart) {
            intent = new Intent(context, Lesson5Activity.class);
            intent.putExtra("totalLessonsParts", 1);
        } else if (UserData.instance.getStudyWords().size() <= 3 && UserData.instance.getReviewWords().size() <= 1) {
            // Reached only while reviewedToday is below maxLessonsPart, because earlier branches
            // catch the limit.
            intent = new Intent(context, Lesson0Activity.class);
            intent.putExtra("totalLessonsParts", 3);
        } else if (UserData.instance.getStudyWords().size() > 3 && UserData.instance.getStudyWords().size() > reviewThreshold) {
            // Here it is the study list that is compared with reviewThreshold; for example, 25
            // study words against 20 gives 4 parts.
            intent = new Intent(context, Lesson4Activity.class);
            intent.putExtra("totalLessonsParts", 4);
        } else if (UserData.instance.getStudyWords().size() > 3 && UserData.instance.getReviewWords().size() > 1) {
            intent = new Intent(context, Lesson4Activity.class);
            intent.putExtra("totalLessonsParts", 5);
        } else if (UserData.instance.getStudyWords().size() > 3 && UserData.instance.getReviewWords().size() <= 1) {
            intent = new Intent(context, Lesson4Activity.class);
            intent.putExtra("totalLessonsParts", 4);
        } else if (UserData.instance.getReviewWords().size() > 1 && UserData.instance.getReviewWords().size() <= reviewThreshold) {
            intent = new Intent(context, Lesson5Activity.class);
            intent.putExtra("totalLessonsParts", 4);
        } else if (UserData.instance.getReviewWords().size() > reviewThreshold) {
            intent = new Intent(context, Lesson5Activity.class);
            intent.putExtra("totalLessonsParts", 1);
        } else {
            intent = new Intent(context, Lesson0Activity.class);
            intent.putExtra("totalLessonsParts", 3);
        }
        return intent;
    }

    /**
     * Lesson5Activity when more than one review word remains and the study list is under
     * reviewThreshold. Otherwise MainActivity if at most 3 lesson words are left; else
     * Lesson0Activity only while today's count is under maxLessonsPart.
     */
    public Intent getRetryIntent() {
        Intent intent;
        if (UserData.instance.getReviewWords().size() > 1 && UserData.instance.getStudyWords().size() < reviewThreshold) {
            intent = new Intent(context, Lesson5Activity.class);
        } else {
            if (UserData.instance.getLessonWords().size() <= 3) {
                intent = new Intent(context, MainActivity.class);
            } else {
                if (ProgressData.current.getReviewedToday() < maxLessonsPart) {
                    intent = new Intent(context, Lesson0Activity.class);
                } else {
                    intent = new Intent(context, MainActivity.class);
                }
            }
        }
        return intent;
    }

    /**
     * Same fallback as getRetryIntent, but a review list above reviewThreshold goes straight to
     * MainActivity, and Lesson5Activity is never chosen.
     */
    public Intent getReviewIntent() {
        Intent intent;
        if (UserData.instance.getReviewWords().size() > reviewThreshold) {
            intent = new Intent(context, MainActivity.class);
        } else {
            if (UserData.instance.getLessonWords().size() <= 3) {
                intent = new Intent(context, MainActivity.class);
            } else {
                if (ProgressData.current.getReviewedToday() < maxLessonsPart) {
                    intent = new Intent(context, Lesson0Activity.class);
                } else {
                    intent = new Intent(context, MainActivity.class);
                }
            }
        }
        return intent;
    }

}
