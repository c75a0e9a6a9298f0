/*
 * Opens the meaning and context tests from the list dialog of the test tab and plays them. Answers
 * are chosen by comparing options with the current right answer. Results are checked in the test
 * screen's fields, in the tests.db rows and in the main screen the test returns to. setUp makes
 * AsyncTask run inline and runs TestBuilderTask so the tests exist before a screen opens.
 * pickFromTheList and open share the MainActivity in main, which the unlock test reads after the
 * rewarded flow.
 */
package com.veltario.ielts.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltario.ielts.MainActivity;
import com.veltario.ielts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.ielts.tasks.TestBuilderTask;
import app.ielts.words.AssetDatabaseHelper;
import app.ielts.words.IeltsWord;
import app.model.UserData;

/** The meaning and context tests, opened from the test tab's list. */
@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {
    /**
     * The four option buttons, tried in this order when choosing an answer.
     */
    private static final int[] ANSWERS = {R.id.answer_1, R.id.answer_2, R.id.answer_3, R.id.answer_4};
    private Context context;
    private MainActivity main;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // past the first start's intro
        context.getSharedPreferences("appUsing", Context.MODE_PRIVATE).edit().putBoolean("introComplete", true).commit();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UserData.instance = new UserData();
        new TestBuilderTask(context).execute();
    }

    /** Lets the background tasks started by a test finish, so the next test can start them again. */
    @After
    public void finishTasks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a test button of the tab, then the row of the list; returns what the row starts. */
    private Intent pickFromTheList(int buttonId, int row) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = main.findViewById(buttonId);
        button.performClick();
        if (ShadowDialog.getLatestDialog() == null) {
            // the first tap may go to loading an ad instead
            button.performClick();
        }
        // The list sits in the latest dialog, which is the list dialog once the code above has
        // run.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // The dialog's list is measured and laid out here at 1000x2000, so that view holders exist
        // for the visible rows. Without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The result is null when tapping the row starts nothing, for example when the test is
        // locked.
        return shadowOf(main).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private <T extends TestMeaningActivity> ActivityController<T> open(int buttonId) {
        Intent intent = pickFromTheList(buttonId, 0);
        try {
            // The screen class is read from the intent, so the same helper opens both meaning and
            // context tests. The cast is unchecked, so a caller naming the wrong T fails only
            // where the result is used.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void answer(TestMeaningActivity test, boolean right) {
        // The last entry of correctAnswers is the right answer to the current question.
        String correct = test.correctAnswers.get(test.correctAnswers.size() - 1);
        for (int id : ANSWERS) {
            Button option = test.findViewById(id);
            // With right true, the first option equal to the right answer (ignoring case) is
            // tapped; with false, the first option that differs is tapped.
            if (option.getText().toString().equalsIgnoreCase(correct) == right) {
                option.performClick();
                break;
            }
        }
        test.continueButton.performClick();
        test.continueButton.performClick();
    }

    /**
     * columns and table are placed straight into the SQL text, and only _id is bound as an
     * argument.
     */
    private String row(String table, int id, String columns) {
        AssetDatabaseHelper helper = new AssetDatabaseHelper(context, "tests.db", 1);
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT " + columns + " FROM " + table + " WHERE _id = ?",
                new String[]{"" + id});
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        helper.close();
        return value;
    }

    @Test
    public void meaningTestAnsweredFullyIsSavedAndRaisesTheTabsProgress() {
        TestMeaningActivity test = this.<TestMeaningActivity>open(R.id.light_meaning_test_button).get();
        assertEquals(TestMeaningActivity.class, test.getClass());
        // A test has 25 questions; 25 right out of 25 is saved as "100".
        for (int i = 0; i < 25; i++) answer(test, true);

        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.continue_button).performClick();

        assertEquals("100", row("tests_meaning", 0, "test_percentage"));
        assertTrue(Integer.parseInt(row("tests_meaning", 0, "test_score")) > 0);
        assertTrue(Long.parseLong(row("tests_meaning", 0, "test_time")) > 0);
        // The last question has index 24, and its stored user answer equals its right answer.
        assertEquals(row("tests_meaning", 0, "test_r_answer_24"), row("tests_meaning", 0, "test_u_answer_24"));

        Intent back = shadowOf(test).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("isLessonOrTestCompleted", false));
        MainActivity tab = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        // The tab shows one meaning test done.
        assertEquals("1", ((TextView) tab.findViewById(R.id.main_test_progress_meaning_text)).getText().toString());
    }

    @Test
    public void threeMistakesFailTheTestAndNothingIsSaved() {
        TestMeaningActivity test = this.<TestMeaningActivity>open(R.id.light_meaning_test_button).get();
        // Wrong, right, wrong, wrong: the third mistake fails the test even though a right answer
        // came between mistakes.
        answer(test, false);
        answer(test, true);
        answer(test, false);
        answer(test, false);

        Dialog failed = ShadowDialog.getLatestDialog();
        assertNotNull(failed.findViewById(R.id.second_chance_button));
        assertFalse(((TextView) failed.findViewById(R.id.excellent)).getText().toString().isEmpty());
        // A failed test leaves time and score at "0".
        assertEquals("0", row("tests_meaning", 0, "test_time"));
        assertEquals("0", row("tests_meaning", 0, "test_score"));
    }

    @Test
    public void secondChanceAfterTheRewardedAdContinuesTheTest() {
        TestMeaningActivity test = this.<TestMeaningActivity>open(R.id.light_meaning_test_button).get();
        for (int i = 0; i < 3; i++) answer(test, false);
        Dialog failed = ShadowDialog.getLatestDialog();
        Button secondChance = failed.findViewById(R.id.second_chance_button);
        assertEquals(View.VISIBLE, secondChance.getVisibility());

        // Second chance closes the dialog and takes the mistake count from 3 back to 2.
        secondChance.performClick();

        assertFalse(failed.isShowing());
        assertEquals(2, test.mistakes);
        // Continue moves on to question 4, so four right answers have been recorded.
        test.continueButton.performClick();
        assertEquals(4, test.correctAnswers.size());
        // Questions 4 to 25 are all answered right: 22 of 25 is 88 percent, saved as "88".
        for (int i = 3; i < 25; i++) answer(test, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_button).performClick();
        assertEquals("88", row("tests_meaning", 0, "test_percentage"));
    }

    @Test
    public void contextTestRunsAndSaves() {
        TestMeaningActivity test = this.<TestMeaningActivity>open(R.id.light_context_test_button).get();
        assertEquals(TestContextActivity.class, test.getClass());
        String sentence = ((TextView) test.findViewById(R.id.question)).getText().toString();
        assertTrue(sentence.contains("__________"));

        // after question 1, question 2 counts down too and ends in times up
        answer(test, true);
        TextView timer = test.findViewById(R.id.timer_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After three seconds the countdown has moved off 00:30.
        assertNotEquals("00:30", timer.getText().toString());
        // Another 27 seconds makes 30 in all and raises the times-up dialog. Its ok button and
        // continue move on, with question 2 counted as not right.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(27));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        test.continueButton.performClick();

        // The remaining 23 questions are answered right: 24 of 25 is 96 percent.
        for (int i = 2; i < 25; i++) answer(test, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_button).performClick();

        assertEquals("96", row("tests_context", 0, "test_percentage"));
    }

    @Test
    public void contextOptionsNeverRepeatTheWordInAnotherCase() {
        // each sentence starts with its word, capitalized
        AssetDatabaseHelper words = new AssetDatabaseHelper(context, "ielts_words_2.db", 1);
        // Each example_1 begins with its word's meaning capitalized and example_2 is cleared, so
        // the sentences hold the word in a case that differs from the option text.
        words.getWritableDatabase().execSQL("UPDATE ielts_words SET example_2 = '',"
                + " example_1 = upper(substr(meaning, 1, 1)) || substr(meaning, 2) || ' is in this line.'");
        words.close();
        TestMeaningActivity test = this.<TestMeaningActivity>open(R.id.light_context_test_button).get();
        for (int i = 0; i < 25; i++) {
            Set<String> options = new HashSet<>();
            for (int id : ANSWERS) options.add(((Button) test.findViewById(id)).getText().toString().toLowerCase());
            // After lowering case, the four options must still be four different strings.
            assertEquals(4, options.size());
            answer(test, true);
        }
    }

    @Test
    public void theTipButtonBringsBackOnlyTheAnswersOfAnOpenQuestion() {
        TestMeaningActivity test = this.<TestMeaningActivity>open(R.id.light_meaning_test_button).get();
        View answers = test.findViewById(R.id.answer_buttons_area);
        View tip = test.findViewById(R.id.tip_button);
        // The tip is operated with raw touch events through press; while a question is open this
        // shows the answer buttons.
        press(tip);
        assertEquals(View.VISIBLE, answers.getVisibility());

        test.findViewById(R.id.answer_1).performClick();
        test.continueButton.performClick();
        press(tip);
        // Once the question is answered, the tip no longer brings the answers back.
        assertNotEquals(View.VISIBLE, answers.getVisibility());
    }

    private void press(View view) {
        // A down event followed by an up event at the view's origin.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void lockedTestUnlocksThroughTheRewardedAd() {
        assertEquals("0", row("tests_meaning", 1, "test_is_open"));
        // Row 1 is stored as locked, so tapping it starts no test.
        Intent started = pickFromTheList(R.id.light_meaning_test_button, 1);
        assertEquals(null, started);

        Dialog offer = ShadowDialog.getLatestDialog();
        Button watch = offer.findViewById(R.id.button_watch_rewarded);
        assertEquals(View.VISIBLE, watch.getVisibility());
        // Watching the rewarded ad stores the row as open and starts the test with testId 1 and
        // the tests_meaning table.
        watch.performClick();

        assertEquals("1", row("tests_meaning", 1, "test_is_open"));
        Intent test = shadowOf(main).getNextStartedActivity();
        assertEquals(TestMeaningActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(1, test.getIntExtra("testId", -1));
        assertEquals("tests_meaning", test.getStringExtra("TABLE"));
    }

    @Test
    public void timerCountsDownOnlyWhileTheTestIsShownAndEndsInTimesUp() {
        ActivityController<TestMeaningActivity> controller = open(R.id.light_meaning_test_button);
        TestMeaningActivity test = controller.get();
        TextView timer = test.findViewById(R.id.timer_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Pausing is meant to stop the countdown.
        controller.pause();
        // the tick already due shows the time left, then the countdown stops
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String running = timer.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(running, timer.getText().toString());

        // Resuming restarts the countdown, which changes the text within three seconds.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotEquals(running, timer.getText().toString());

        // Twenty more seconds end the time and show the times-up dialog with its ok button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ok_button));
    }

    @Test
    public void rightAnswersScoreAndTryAgainAsksInANewOrder() {
        TestMeaningActivity test = this.<TestMeaningActivity>open(R.id.light_meaning_test_button).get();
        answer(test, true);
        assertTrue(test.score > 0);
        answer(test, false);
        // One wrong answer counts one mistake.
        assertEquals(1, test.mistakes);
        for (int i = 2; i < 25; i++) answer(test, true);
        // The question order is copied before try again, so it can be compared with the order
        // afterwards.
        ArrayList<IeltsWord> order = new ArrayList<>(test.words);

        ShadowDialog.getLatestDialog().findViewById(R.id.try_again_button).performClick();

        assertEquals(0, test.score);
        assertEquals(0, test.mistakes);
        // Try again resets score and mistakes, puts the words in a new order and shows the first
        // word of that new order.
        assertNotEquals(order, test.words);
        assertEquals(test.words.get(0).getWord(), ((TextView) test.findViewById(R.id.question)).getText().toString());
    }
}
