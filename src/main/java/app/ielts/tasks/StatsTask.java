/*
 * Computes word-learning and test statistics from the progress and test databases, stores them in
 * ProgressData, and reports milestones and user properties to Firebase Analytics. doInBackground
 * prepares the five day calendars and the date format, then runs countProgress over the main table
 * and the user's own progress table. The counter fields add up across both runs, and the totals
 * are copied into ProgressData before countTests runs over the three test tables. Milestone events
 * are logged through logLearnedMilestones using flags kept in PhrasalVerbsEvents, and ProgressData
 * is saved even when the SQLite work fails.
 */
package app.ielts.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.model.PhrasalVerbsEvents;
import app.model.ProgressData;
import app.model.UserData;
import app.ielts.words.AssetDatabaseHelper;

public class StatsTask extends AsyncTask<Void, Void, Void> {

    /**
     * The counters are fields so that both countProgress calls add into the same totals; a task
     * instance therefore reports one combined pass.
     */
    private int totalLearning = 0;
    private int learnedCount = 0;
    private int masteredCount = 0;
    private int reviewedToday = 0;
    private int reviewedYesterday = 0;
    private int reviewedTwoDaysAgo = 0;
    private int reviewedThreeDaysAgo = 0;
    private int reviewedFourDaysAgo = 0;

    /**
     * Splits the learning, learned and mastered counts by source: the user's own table, or the
     * main table's _id ranges from UserData.
     */
    private int learningGeneral = 0;
    private int learnedGeneral = 0;
    private int masteredGeneral = 0;
    private int learningAcademic = 0;
    private int learnedAcademic = 0;
    private int masteredAcademic = 0;
    private int learningMyProgress = 0;
    private int learnedMyProgress = 0;
    private int masteredMyProgress = 0;

    /**
     * Index i holds the current moment shifted back i days; only its yyyy-MM-dd date is used.
     */
    private Calendar[] dayCalendars = new Calendar[5];
    private Context context;

    public StatsTask(Context context) {
        this.context = context;
    }

    /**
     * Set in doInBackground before countProgress, which needs it.
     */
    SimpleDateFormat dateFormat;

    /**
     * Scans every row of a progress table once and classifies it three ways: learning (is_learning
     * 1); mastered (repeat_calc above 10) or learned (repeat_calc 1 to 10); and the day of its
     * first repeat. A row can count as learning and also as learned or mastered.
     */
    private void countProgress(String db_name, int db_version, String tableName) {
        AssetDatabaseHelper databaseHelper = new AssetDatabaseHelper(context, db_name, db_version);
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        Cursor cursor = database.query(tableName, null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(cursor.getColumnIndex("is_learning")) == 1) {
                    totalLearning++;
                    // Rows from the user's own table always count as "my". Main-table rows count
                    // as general when _id lies in [rankC, rankD], otherwise as academic when it
                    // lies in [rankA, rankB]. An _id in neither range adds only to the total. The
                    // mastered and learned blocks below use the same order.
                    if (tableName.equals("ielts_words_my_progress")) learningMyProgress++;
                    else if (cursor.getInt(cursor.getColumnIndex("_id")) >= UserData.instance.getRankC()
                            && cursor.getInt(cursor.getColumnIndex("_id")) <= UserData.instance.getRankD())
                        learningGeneral++;
                    else if (cursor.getInt(cursor.getColumnIndex("_id")) >= UserData.instance.getRankA()
                            && cursor.getInt(cursor.getColumnIndex("_id")) <= UserData.instance.getRankB())
                        learningAcademic++;
                }

                if (cursor.getInt(cursor.getColumnIndex("repeat_calc")) > 10) {
                    masteredCount++;
                    if (tableName.equals("ielts_words_my_progress")) masteredMyProgress++;
                    else if (cursor.getInt(cursor.getColumnIndex("_id")) >= UserData.instance.getRankC()
                            && cursor.getInt(cursor.getColumnIndex("_id")) <= UserData.instance.getRankD())
                        masteredGeneral++;
                    else if (cursor.getInt(cursor.getColumnIndex("_id")) >= UserData.instance.getRankA()
                            && cursor.getInt(cursor.getColumnIndex("_id")) <= UserData.instance.getRankB())
                        masteredAcademic++;
                } else if (cursor.getInt(cursor.getColumnIndex("repeat_calc")) > 0) {
                    learnedCount++;
                    if (tableName.equals("ielts_words_my_progress")) learnedMyProgress++;
                    else if (cursor.getInt(cursor.getColumnIndex("_id")) >= UserData.instance.getRankC()
                            && cursor.getInt(cursor.getColumnIndex("_id")) <= UserData.instance.getRankD())
                        learnedGeneral++;
                    else if (cursor.getInt(cursor.getColumnIndex("_id")) >= UserData.instance.getRankA()
                            && cursor.getInt(cursor.getColumnIndex("_id")) <= UserData.instance.getRankB())
                        learnedAcademic++;
                }


                // Only rows with a first repeat are dated. Both dates go through the same
                // yyyy-MM-dd format, so the time of day is ignored. For example, a first repeat
                // late yesterday adds to reviewedYesterday, and one five or more days back adds to
                // none.
                if (cursor.getInt(cursor.getColumnIndex("repeat_calc")) > 0) {
                    Calendar firstRepeatDate = Calendar.getInstance();
                    firstRepeatDate.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("first_repeat_date")));

                    if (dateFormat.format(firstRepeatDate.getTime()).equals(dateFormat.format(dayCalendars[0].getTime())))
                        reviewedToday++;
                    else if (dateFormat.format(firstRepeatDate.getTime()).equals(dateFormat.format(dayCalendars[1].getTime())))
                        reviewedYesterday++;
                    else if (dateFormat.format(firstRepeatDate.getTime()).equals(dateFormat.format(dayCalendars[2].getTime())))
                        reviewedTwoDaysAgo++;
                    else if (dateFormat.format(firstRepeatDate.getTime()).equals(dateFormat.format(dayCalendars[3].getTime())))
                        reviewedThreeDaysAgo++;
                    else if (dateFormat.format(firstRepeatDate.getTime()).equals(dateFormat.format(dayCalendars[4].getTime())))
                        reviewedFourDaysAgo++;
                }
            } while (cursor.moveToNext());

        }
        cursor.close();
        databaseHelper.close();
    }

    /**
     * Created in doInBackground before any logging.
     */
    private FirebaseAnalytics analytics;

    /**
     * "<eventName>_<milestone>" is logged as its own event only when milestone >= threshold. The
     * "progress" event carrying that name is logged for every milestone. With threshold 30,
     * milestone 20 logs only "progress", while 50 logs both.
     */
    private void logProgressEvent(String eventName, int milestone, int threshold) {

        if (milestone >= threshold) {
            Bundle params = new Bundle();
            params.putInt("day_active", PhrasalVerbsEvents.current.getTotalCount());
            params.putInt("day_active_in_row", PhrasalVerbsEvents.current.getStreakDays());
            analytics.logEvent(eventName + "_" + milestone, params);
        }

        Bundle params2 = new Bundle();
        params2.putBoolean(eventName + "_" + milestone, true);
        analytics.logEvent("progress", params2);
    }

    /**
     * Logs each milestone key that value has reached and that is not yet flagged, then flags it,
     * so a milestone is reported once while the flags persist. Putting to an existing key is not a
     * structural change, so the iteration continues. HashMap order is unspecified, so milestones
     * crossed in one run may log in any order. For example, value 55 with unflagged keys 10 and 50
     * logs both.
     */
    private void logLearnedMilestones(int value, HashMap<Integer, Boolean> map, String eventName, int threshold) {
        for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
            if (value >= entry.getKey() && !entry.getValue()) {
                logProgressEvent(eventName, entry.getKey(), threshold);
                map.put(entry.getKey(), true);
            }
        }
    }

    private void countTests(String db_name, int db_version, String tableName) {
        AssetDatabaseHelper databaseHelper = new AssetDatabaseHelper(context, db_name, db_version);
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        Cursor cursor = database.query(tableName, null, null, null, null, null, null);

        // completed counts every row, open or not, and score sums test_score over all of them.
        int completed = cursor.getCount();
        int score = 0;
        int percentage = 0;
        int completed_open = 0;

        if (cursor.moveToFirst()) {
            do {
                int testScore = cursor.getInt(cursor.getColumnIndex("test_score"));
                score += testScore;

                // Percentages are summed for every open test, but only open tests with a positive
                // score are counted in completed_open, the divisor below.
                if (cursor.getInt(cursor.getColumnIndex("test_is_open")) == 1) {
                    percentage += cursor.getInt(cursor.getColumnIndex("test_percentage"));
                    if (testScore > 0)
                        completed_open++;
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        databaseHelper.close();

        // Integer division. With no scored open tests, the sum is stored undivided, which avoids
        // dividing by zero.
        if (completed_open != 0)
            percentage = percentage / completed_open;

        // The table name selects the ProgressData setters; any other name computes the values but
        // stores nothing.
        switch (tableName) {
            case "tests_meaning":
                ProgressData.current.setMeaningTestsCompleted(completed);
                ProgressData.current.setMeaningTestsScored(completed_open);
                ProgressData.current.setMeaningTestsPercentage(percentage);
                ProgressData.current.setMeaningTestsScore(score);
                break;
            case "tests_context":
                ProgressData.current.setContextTestsCompleted(completed);
                ProgressData.current.setContextTestsScored(completed_open);
                ProgressData.current.setContextTestsPercentage(percentage);
                ProgressData.current.setContextTestsScore(score);
                break;
            case "tests_sentence":
                ProgressData.current.setSentenceTestsCompleted(completed);
                ProgressData.current.setSentenceTestsScored(completed_open);
                ProgressData.current.setSentenceTestsPercentage(percentage);
                ProgressData.current.setSentenceTestsScore(score);
                break;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        ProgressData.loadProgress(context);
        analytics = FirebaseAnalytics.getInstance(context);

        // All five calendars must be set before countProgress compares dates against them.
        dayCalendars[0] = Calendar.getInstance();
        dayCalendars[1] = Calendar.getInstance();
        dayCalendars[2] = Calendar.getInstance();
        dayCalendars[3] = Calendar.getInstance();
        dayCalendars[4] = Calendar.getInstance();
        dayCalendars[1].add(Calendar.DATE, -1);
        dayCalendars[2].add(Calendar.DATE, -2);
        dayCalendars[3].add(Calendar.DATE, -3);
        dayCalendars[4].add(Calendar.DATE, -4);

        // Uses the default locale and time zone, which are the same on both sides of every
        // comparison.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {

            countProgress("ielts_words_progress.db", 1, "ielts_words_progress");
            // Runs after the main table so that both tables add into the same counters.
            countProgress("ielts_words_my_progress_1.db", 1, "ielts_words_my_progress");

            ProgressData.current.setStudyDates(dayCalendars);
            ProgressData.current.setLearningCount(totalLearning);
            ProgressData.current.setLearnedCount(learnedCount);
            ProgressData.current.setMasteredCount(masteredCount);
            ProgressData.current.setReviewedToday(reviewedToday);
            ProgressData.current.setReviewedYesterday(reviewedYesterday);
            ProgressData.current.setReviewedTwoDaysAgo(reviewedTwoDaysAgo);
            ProgressData.current.setReviewedThreeDaysAgo(reviewedThreeDaysAgo);
            ProgressData.current.setReviewedFourDaysAgo(reviewedFourDaysAgo);

            ProgressData.current.setLearningGeneral(learningGeneral);
            ProgressData.current.setLearningAcademic(learningAcademic);
            ProgressData.current.setLearningMy(learningMyProgress);
            ProgressData.current.setLearnedGeneral(learnedGeneral);
            ProgressData.current.setLearnedAcademic(learnedAcademic);
            ProgressData.current.setLearnedMy(learnedMyProgress);
            ProgressData.current.setMasteredGeneral(masteredGeneral);
            ProgressData.current.setMasteredAcademic(masteredAcademic);
            ProgressData.current.setMasteredMy(masteredMyProgress);

            // All three test tables live in one database file.
            countTests("tests.db", 1, "tests_meaning");
            countTests("tests.db", 1, "tests_context");
            countTests("tests.db", 1, "tests_sentence");

            PhrasalVerbsEvents.loadEvents(context);

            // Learned milestones use threshold 30 and mastered milestones threshold 10, so lower
            // milestones are logged only as "progress" parameters.
            logLearnedMilestones(learnedCount, PhrasalVerbsEvents.current.getWordCountEvents(), "learned", 30);
            logLearnedMilestones(masteredCount, PhrasalVerbsEvents.current.getPhraseEvents(), "mastered", 10);

            // The flags set by logLearnedMilestones are saved here with the rest of the events.
            PhrasalVerbsEvents.saveEvents(context);

        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // Runs even after a SQLiteException, so any counts that reached ProgressData before the
        // failure are saved.
        ProgressData.saveProgress(context);
        try {
            // User properties are set only when getKDays is positive. Mastered values are skipped
            // while they are zero. The mastered total, which also adds the user's own words, is
            // set only when both general and academic are non-zero. Learned values are always
            // sent, even as 0.
            if (UserData.instance.getKDays(context) > 0) {
                if (masteredGeneral > 0)
                    analytics.setUserProperty("mastered_words_general", "" + masteredGeneral);
                if (masteredAcademic > 0)
                    analytics.setUserProperty("mastered_words_academic", "" + masteredAcademic);
                if (masteredAcademic > 0 && masteredGeneral > 0)
                    analytics.setUserProperty("mastered_words_total", "" + (masteredAcademic + masteredGeneral + masteredMyProgress));

                analytics.setUserProperty("learned_words_general", "" + learnedGeneral);
                analytics.setUserProperty("learned_words_academic", "" + learnedAcademic);
                analytics.setUserProperty("learned_words_total", "" + (learnedAcademic + learnedGeneral + learnedMyProgress));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
