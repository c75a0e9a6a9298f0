/*
 * Drives MainActivity under Robolectric, always through the start helper, after setUp has skipped
 * the intro, made AsyncTasks run inline and reset the shared UserData.instance. Each test first
 * arranges state: it writes rows into the progress databases with setProgress, saves ProgressData
 * or UserData, or runs TestBuilderTask. Only then does it start the activity, because the screen
 * reads that state while it is set up. The test then checks the three tabs through view ids,
 * clicks, the next started activity or the latest dialog. Whenever changed state must be read
 * again, the test starts a new activity instead of reusing the first.
 */
package com.veltario.ielts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltario.ielts.lessons.Lesson0Activity;
import com.veltario.ielts.lessons.Lesson4Activity;
import com.veltario.ielts.tests.TestRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.ielts.tasks.TestBuilderTask;
import app.ielts.words.AssetDatabaseHelper;
import app.model.ProgressData;
import app.model.UserData;

/** The main screen and its three tabs, as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Application context shared by the databases, preferences and saved models that each test
     * writes before starting the screen.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // past the first start's intro
        context.getSharedPreferences("appUsing", Context.MODE_PRIVATE).edit().putBoolean("introComplete", true).commit();
        // Runs every AsyncTask inline on the calling thread, so background work such as
        // TestBuilderTask has finished by the time execute() or activity setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // UserData.instance is static and outlives a test; a fresh object keeps one test's flags,
        // such as readingDone or newUser, out of the next.
        UserData.instance = new UserData();
    }

    /**
     * Builds the activity through create, start and resume, then idles the main looper so that
     * work posted during setup has run before the test reads any view.
     */
    private MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads a TextView's text as a plain String, for comparison with the expected counts or words.
     */
    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Writes one progress row into the given database and table. replace() keys on _id, so writing
     * the same id again overwrites the row instead of adding one. The single date goes into both
     * first_repeat_date and next_repeat_date.
     */
    private void setProgress(String db, String table, int id, int learning, int repeatCalc, long date) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("is_learning", learning);
        values.put("repeat_calc", repeatCalc);
        values.put("first_repeat_date", date);
        values.put("next_repeat_date", date);
        AssetDatabaseHelper helper = new AssetDatabaseHelper(context, db, 1);
        helper.getWritableDatabase().replace(table, null, values);
        helper.close();
    }

    /**
     * Checks that there are three tabs with Learn first. A tap on tab 2 must move the ViewPager,
     * and selectTab(1) must move the TabLayout, so the link between pager and tabs is checked in
     * both directions.
     */
    @Test
    public void startsToTheTabsAndSwitchesBetweenThem() {
        MainActivity activity = start(new Intent());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Learn", tabs.getTabAt(0).getText().toString());

        View testTab = activity.findViewById(R.id.light_meaning_test_button);
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        // the chosen tab is built anew
        assertNotNull(activity.findViewById(R.id.light_meaning_test_button));
        // assertNotSame compares object identity, so this fails if the pager kept the page that
        // was found at startup.
        assertNotSame(testTab, activity.findViewById(R.id.light_meaning_test_button));

        activity.selectTab(1);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void tabsShowCountsComputedFromTheProgressDatabases() {
        // Three rows in the main word progress table, all marked learning and dated now, with
        // repeat_calc 2, 5 and 12.
        setProgress("ielts_words_progress.db", "ielts_words_progress", 1, 1, 2, System.currentTimeMillis());
        setProgress("ielts_words_progress.db", "ielts_words_progress", 2, 1, 5, System.currentTimeMillis());
        setProgress("ielts_words_progress.db", "ielts_words_progress", 80, 1, 12, System.currentTimeMillis());
        // Adds two words with ids 0 and 1 to the user's own vocabulary database; the two rows
        // below give them progress with repeat_calc 0 and 12.
        AssetDatabaseHelper my = new AssetDatabaseHelper(context, "ielts_words_my_1.db", 1);
        my.getWritableDatabase().execSQL("INSERT INTO ielts_words_my (_id, part_of_speech, word, meaning, example_1)"
                + " VALUES (0, 'noun', 'a meal', 'lunch', 'Lunch is ready.'), (1, 'verb', 'to talk', 'speak', 'Speak up.')");
        my.close();
        setProgress("ielts_words_my_progress_1.db", "ielts_words_my_progress", 0, 1, 0, System.currentTimeMillis());
        setProgress("ielts_words_my_progress_1.db", "ielts_words_my_progress", 1, 1, 12, System.currentTimeMillis());

        // coming back from a lesson, the stats are counted anew
        MainActivity activity = start(new Intent().putExtra("isLessonOrTestCompleted", true));

        assertEquals("2", text(activity, R.id.learned_count));
        assertEquals("2", text(activity, R.id.in_progress_count));
        // My Vocabulary: two words, one mastered, none between
        assertEquals("2", text(activity, R.id.total_my_vocabulary_words_calc));
        // So repeat_calc 12 is what the screen counts as mastered, and a row at 0 falls in neither
        // the mastered nor the in-progress column.
        assertEquals("1", text(activity, R.id.learned_my_vocabulary_words_calc));
        assertEquals("0", text(activity, R.id.in_progress_my_vocabulary_words_calc));
        assertEquals("3400", text(activity, R.id.total_general_words_calc));
    }

    @Test
    public void aLaterDayIsRecountedAtTheStartAndTheStartButtonFollowsIt() {
        // the last recount was on the day of the first lesson, two days ago
        Calendar[] then = new Calendar[5];
        // Builds five study dates from 2 to 6 days back, newest first: then[0] is two days ago and
        // then[4] is six.
        for (int i = 0; i < then.length; i++) {
            then[i] = Calendar.getInstance();
            then[i].add(Calendar.DATE, -2 - i);
        }
        // Loads the saved progress first, so only the study dates and the reviewed count change
        // before it is saved back for the activity to read.
        ProgressData.loadProgress(context);
        ProgressData.current.setStudyDates(then);
        ProgressData.current.setReviewedToday(15);
        ProgressData.saveProgress(context);

        // nothing due: a new lesson
        MainActivity activity = start(new Intent());
        // R.id.friday holds the current weekday's short English name, for example Mon when the
        // test runs on a Monday.
        assertEquals(new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date()), text(activity, R.id.friday));
        // No words are due yet, so the start button opens Lesson0Activity.
        activity.findViewById(R.id.start_new_lesson_button).performClick();
        assertEquals(Lesson0Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // words learned two days ago are due: the study pass
        long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3_600_000L;
        // Five words with repeat_calc 2 whose next repeat date is two days old.
        for (int id = 1; id <= 5; id++) {
            setProgress("ielts_words_progress.db", "ielts_words_progress", id, 1, 2, twoDaysAgo);
        }
        // A fresh activity is needed so the due words are read at startup; this time the same
        // button must open Lesson4Activity.
        activity = start(new Intent());
        activity.findViewById(R.id.start_new_lesson_button).performClick();
        assertEquals(Lesson4Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void learnTabOffersPremiumToAFreeUserAndTheInviteCardsShareTheApp() {
        MainActivity activity = null;
        // the tab picks its cards at random; premium comes on seven starts in ten
        for (int i = 0; i < 20 && (activity == null
                || activity.findViewById(R.id.premium_learnFragment).getVisibility() != View.VISIBLE); i++) {
            activity = start(new Intent());
        }
        // If premium shows on 7 starts in 10, twenty misses in a row happen with chance 0.3 to the
        // 20th power, about 3.5 in 100 billion, so this assertion almost never fails by chance.
        assertTrue(activity.findViewById(R.id.premium_learnFragment).isShown());

        // Both invite buttons, on the Learn tab and on the test tab, must start an ACTION_SEND
        // share whose text ends with the store listing address built from this app's package name.
        for (int card : new int[]{R.id.invite_friends_learnFragment, R.id.invite_friends_button_test}) {
            activity.findViewById(card).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // share started by its own click.
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                    "https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        }
    }

    @Test
    public void withNothingLeftToReadTheLearnTabSaysWellDone() {
        // readingDone is saved before the start because the Learn tab reads UserData while it is
        // built; the well-done panel must then replace the start-new-day panel.
        UserData.instance.setReadingDone(true);
        UserData.save(context);
        MainActivity activity = start(new Intent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.well_done_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.start_new_day_layout).getVisibility());
    }

    @Test
    public void chartToggleCyclesThroughBarsAndChartsAndIsRemembered() {
        MainActivity activity = start(new Intent());
        View widget = activity.findViewById(R.id.dailyProgressWidget);
        View bars = activity.findViewById(R.id.dailyProgressBars);
        View chart = activity.findViewById(R.id.lineChartView);

        // First click: the bars give way to the line chart, and both chart mode and the cumulative
        // variant are saved.
        widget.performClick();
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(View.INVISIBLE, bars.getVisibility());
        // Reloading from storage proves each click saved the new mode, not just changed the
        // in-memory instance.
        UserData.load(context);
        assertTrue(UserData.instance.isChartMode());
        assertTrue(UserData.instance.isCumulativeChart());

        // The second click stays in chart mode but switches to the non-cumulative chart.
        widget.performClick();
        UserData.load(context);
        assertFalse(UserData.instance.isCumulativeChart());

        // The third click goes back to the bars and clears chart mode, which completes the cycle
        // bars, cumulative chart, plain chart.
        widget.performClick();
        assertEquals(View.VISIBLE, bars.getVisibility());
        UserData.load(context);
        assertFalse(UserData.instance.isChartMode());

        // The fourth click returns to chart mode, and a new activity must show the chart at
        // startup from the saved choice.
        widget.performClick();
        MainActivity again = start(new Intent());
        assertEquals(View.VISIBLE, again.findViewById(R.id.lineChartView).getVisibility());
    }

    @Test
    public void dailyGoalSetsTheSpeedAndKeepsPremiumLevelsLocked() {
        MainActivity activity = start(new Intent());
        // Level 2 is open to a free user: tapping it saves that level's speed and lesson size and
        // closes the dialog.
        activity.findViewById(R.id.daily_goal_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.learing_speed_layout_2).performClick();

        UserData.load(context);
        assertEquals(UserData.getSpeedLevel2(), UserData.instance.getLearningSpeed());
        assertEquals(UserData.getLessonSizeLevel2(), UserData.instance.getLessonSize());
        assertFalse(dialog.isShowing());

        // Level 4 starts PremiumActivity instead, and the saved speed stays at level 2.
        activity.findViewById(R.id.daily_goal_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.learing_speed_layout_4).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), next.getComponent().getClassName());
        UserData.load(context);
        assertEquals(UserData.getSpeedLevel2(), UserData.instance.getLearningSpeed());
    }

    @Test
    public void wordOfTheDayBrowsesBackButNotPastToday() {
        // newUser is saved as true before the start; the card must then show a non-empty word for
        // today.
        UserData.instance.setNewUser(true);
        UserData.save(context);
        MainActivity activity = start(new Intent());
        String today = text(activity, R.id.word_of_the_day_word);
        String todayDate = text(activity, R.id.word_of_the_day_date);
        assertFalse(today.isEmpty());

        // Moving right from today leaves the date unchanged, so browsing cannot go past today.
        activity.findViewById(R.id.word_of_the_day_button_right).performClick();
        assertEquals(todayDate, text(activity, R.id.word_of_the_day_date));

        // Moving left goes to an earlier day, with both a different date and a different word.
        activity.findViewById(R.id.word_of_the_day_button_left).performClick();
        assertFalse(todayDate.equals(text(activity, R.id.word_of_the_day_date)));
        assertFalse(today.equals(text(activity, R.id.word_of_the_day_word)));

        // Moving right again returns to today's word, so the two moves undo each other.
        activity.findViewById(R.id.word_of_the_day_button_right).performClick();
        assertEquals(today, text(activity, R.id.word_of_the_day_word));
    }

    @Test
    public void lightTestsStayLockedUntilBuiltAndTheListMarksFinishedTests() {
        MainActivity activity = start(new Intent());
        Button light = activity.findViewById(R.id.light_meaning_test_button);
        // Before the tests are built, the light test button has no click listener and shows a
        // drawable at index 2, the right-hand one in the order left, top, right, bottom.
        assertFalse(light.hasOnClickListeners());
        assertNotNull(light.getCompoundDrawables()[2]);

        // Runs inline because of the executor set in setUp, so the tests exist before the score
        // and percentage below are written.
        new TestBuilderTask(context).execute();
        // Test 0 of tests_meaning gets score 120 and 80 percent, which its list row must show as
        // 80%.
        TestRecord.updateScore(context, "tests_meaning", 0, 120);
        TestRecord.updatePercentage(context, "tests_meaning", 0, 80);

        // A new activity reads the built tests again: the right-hand drawable is gone and a click
        // now opens the list.
        activity = start(new Intent());
        light = activity.findViewById(R.id.light_meaning_test_button);
        assertNull(light.getCompoundDrawables()[2]);
        light.performClick();
        if (ShadowDialog.getLatestDialog() == null) {
            // the first tap may go to loading an ad instead
            light.performClick();
        }
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        // Measuring and laying out at 1000 × 2000 px makes the RecyclerView bind its first rows;
        // without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.test_result);
        TextView second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.test_result);
        assertEquals("80%", first.getText().toString());
        // Test 1 was given no score here, and its row shows the label A2 with a left-hand drawable
        // instead of a percentage.
        assertEquals("A2", second.getText().toString());
        assertNotNull(second.getCompoundDrawables()[0]);
    }

    @Test
    public void theTestTabsBarRisesToTheShareOfAllTests() {
        new TestBuilderTask(context).execute();
        AssetDatabaseHelper tests = new AssetDatabaseHelper(context, "tests.db", 1);
        tests.getWritableDatabase().execSQL("UPDATE tests_meaning SET test_is_open = 1, test_score = 10");
        tests.close();
        // The activity starts only after the database update, so the test tab reads the opened
        // tests.
        MainActivity activity = start(new Intent());
        assertEquals("6", text(activity, R.id.main_test_progress_meaning_text));

        // six of the 120 tests, once the bar's animation has run
        assertEquals(5, ((ProgressBar) activity.findViewById(R.id.main_test_progress_meaning)).getProgress());
    }
}
