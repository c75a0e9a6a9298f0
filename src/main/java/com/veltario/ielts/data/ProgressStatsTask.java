/*
 * Computes learning and test statistics off the main thread and stores them in
 * StatsHelper.dailyStats. doInBackground first sets up the five reference days and the date
 * format, then scans two word-progress databases with countProgress, which adds into shared
 * counter fields, copies those counters into dailyStats, and finally lets countTests write
 * per-table test figures. StatsHelper.save then persists the result, and once UserData reports
 * more than zero days, selected counts are also sent to Firebase Analytics as user properties.
 */
package com.veltario.ielts.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.veltario.ielts.data2.StatsHelper;
import com.veltario.ielts.data2.UserData;
import com.veltario.ielts.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProgressStatsTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    /**
     * Totals across both progress tables; the fields are never reset, so each task object must run
     * only once, which AsyncTask enforces.
     */
    private int learningTotal = 0;
    private int learnedTotal = 0;
    private int masteredTotal = 0;

    /**
     * Words whose first review fell on today or one to four days earlier, bucketed by calendar
     * date; older reviews are not counted anywhere.
     */
    private int todayCount = 0;
    private int oneDayAgoCount = 0;
    private int twoDaysAgoCount = 0;
    private int threeDaysAgoCount = 0;
    private int fourDaysAgoCount = 0;

    /**
     * Split of the main table by _id range: general and academic cover the two id ranges read from
     * UserData, and the my-progress fields count the second table alone.
     */
    private int generalLearning = 0;
    private int generalLearned = 0;
    private int generalMastered = 0;

    private int academicLearning = 0;
    private int academicLearned = 0;
    private int academicMastered = 0;

    private int myProgressLearning = 0;
    private int myProgressLearned = 0;
    private int myProgressMastered = 0;

    /**
     * Index i holds now minus i days, so index 0 is today and index 4 is four days ago; filled in
     * doInBackground.
     */
    private Calendar[] recentDays = new Calendar[5];

    /**
     * Created in doInBackground; countProgress needs it set before it runs. Comparing yyyy-MM-dd
     * strings ignores the time of day.
     */
    SimpleDateFormat dateFormat;


    public ProgressStatsTask(Context context) {
        this.context = context;
    }

    //Calculates Progress Statistics
    private void countProgress(String databaseName, int databaseVersion, String table) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context, databaseName,
                databaseVersion);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor;
        // получаем курсор
        cursor = db.query(table, null, null,
                null, null, null, null);
        // An empty table skips the loop and leaves all counters unchanged.
        if (cursor.moveToFirst()) {
            do {
                // is_learning is counted independently of repeat_calc, so one row can add to a
                // learning counter and also to a learned or mastered counter.
                if (cursor.getInt(cursor.getColumnIndex("is_learning")) == 1) {
                    learningTotal++;
                    // Rows of the my-progress table skip the range checks; for the main table the
                    // general range is tested first, so an _id inside both ranges counts as
                    // general, and an _id in neither counts only toward the totals.
                    if (table.equals("ielts_words_my_progress")) {
                        myProgressLearning++;
                    } else {
                        // The general range is getReviewLimit() to getRewardPoints() inclusive,
                        // academic is getWordLimit() to getDayCount() inclusive; with bounds 1 to
                        // 500 and 501 to 900, _id 500 is general, 501 academic and 901 neither.
                        if (cursor.getInt(cursor.getColumnIndex("_id")) >= UserData.instance.getReviewLimit() &&
                                cursor.getInt(cursor.getColumnIndex("_id")) <= UserData.instance.getRewardPoints()) {
                            generalLearning++;
                        } else if (cursor.getInt(cursor.getColumnIndex("_id")) >= UserData.instance.getWordLimit() &&
                                cursor.getInt(cursor.getColumnIndex("_id")) <= UserData.instance.getDayCount()) {
                            academicLearning++;
                        }
                    }
                }

                // repeat_calc above 10 means mastered and 1 to 10 means learned, and the else-if
                // keeps the two exclusive: 11 counts as mastered only, 3 as learned only, 0 or
                // negative as neither.
                if (cursor.getInt(cursor.getColumnIndex("repeat_calc")) > 10) {
                    masteredTotal++;
                    if (table.equals("ielts_words_my_progress")) {
                        myProgressMastered++;
                    } else {
                        if (cursor.getInt(cursor.getColumnIndex("_id")) >= UserData.instance.getReviewLimit() &&
                                cursor.getInt(cursor.getColumnIndex("_id")) <= UserData.instance.getRewardPoints()) {
                            generalMastered++;
                        } else if (cursor.getInt(cursor.getColumnIndex("_id")) >= UserData.instance.getWordLimit() &&
                                cursor.getInt(cursor.getColumnIndex("_id")) <= UserData.instance.getDayCount()) {
                            academicMastered++;
                        }
                    }
                } else if (cursor.getInt(cursor.getColumnIndex("repeat_calc")) > 0) {
                    learnedTotal++;
                    if (table.equals("ielts_words_my_progress")) {
                        myProgressLearned++;
                    } else {
                        if (cursor.getInt(cursor.getColumnIndex("_id")) >= UserData.instance.getReviewLimit() &&
                                cursor.getInt(cursor.getColumnIndex("_id")) <= UserData.instance.getRewardPoints()) {
                            generalLearned++;
                        } else if (cursor.getInt(cursor.getColumnIndex("_id")) >= UserData.instance.getWordLimit() &&
                                cursor.getInt(cursor.getColumnIndex("_id")) <= UserData.instance.getDayCount()) {
                            academicLearned++;
                        }
                    }
                }

                //Counting words by the day of their first review
                if (cursor.getInt(cursor.getColumnIndex("repeat_calc")) > 0) {
                    Calendar firstReviewDate = Calendar.getInstance();
                    firstReviewDate.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("first_repeat_date")));
                    // Both dates are formatted to yyyy-MM-dd in the default time zone and compared
                    // as strings; a review late yesterday evening matches recentDays[1], and
                    // anything before recentDays[4] or in the future falls through uncounted.
                    if (dateFormat.format(firstReviewDate.getTime()).equals(dateFormat.format(recentDays[0].getTime()))) {
                        todayCount++;
                    } else if (dateFormat.format(firstReviewDate.getTime()).equals(dateFormat.format(recentDays[1].getTime()))) {
                        oneDayAgoCount++;
                    } else if (dateFormat.format(firstReviewDate.getTime()).equals(dateFormat.format(recentDays[2].getTime()))) {
                        twoDaysAgoCount++;
                    } else if (dateFormat.format(firstReviewDate.getTime()).equals(dateFormat.format(recentDays[3].getTime()))) {
                        threeDaysAgoCount++;
                    } else if (dateFormat.format(firstReviewDate.getTime()).equals(dateFormat.format(recentDays[4].getTime()))) {
                        fourDaysAgoCount++;
                    }
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        databaseHelper.close();
    }

    //Calculates Test Statistics
    private void countTests(String databaseName, int databaseVersion, String table) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context, databaseName,
                databaseVersion);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        int total, passed, average, score;
        // получаем курсор
        Cursor cursor = db.query(table, null, null,
                null, null, null, null);

        // total counts every row, open or not.
        total = cursor.getCount();
        passed = 0;
        average = 0;
        score = 0;
        if (cursor.moveToFirst()) {
            do {
                // score sums test_score over all rows, including ones whose test_is_open is not 1.
                score += cursor.getInt(cursor.getColumnIndex("test_score"));
                // Only open tests feed average, and passed counts open tests whose score is above
                // zero.
                if (cursor.getInt(cursor.getColumnIndex("test_is_open")) == 1) {
                    average += cursor.getInt(cursor.getColumnIndex("test_percentage"));
                    if (cursor.getInt(cursor.getColumnIndex("test_score")) > 0) {
                        passed++;
                    }
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        databaseHelper.close();

        if (passed != 0) {
            // Integer division truncates: open passed tests at 80 and 65 percent give 145 / 2 =
            // 72; when passed is zero the division is skipped to avoid dividing by zero.
            average = average / passed;
        }

        // Only the three named tables are stored; any other table name computes figures that are
        // then dropped.
        switch (table) {
            case "tests_meaning":
                StatsHelper.dailyStats.setMeaningTotal(total);
                StatsHelper.dailyStats.setMeaningPassed(passed);
                StatsHelper.dailyStats.setMeaningAverage(average);
                StatsHelper.dailyStats.setMeaningScore(score);
                break;
            case "tests_context":
                StatsHelper.dailyStats.setContextTotal(total);
                StatsHelper.dailyStats.setContextPassed(passed);
                StatsHelper.dailyStats.setContextAverage(average);
                StatsHelper.dailyStats.setContextScore(score);
                break;
            case "tests_sentence":
                StatsHelper.dailyStats.setSentenceTotal(total);
                StatsHelper.dailyStats.setSentencePassed(passed);
                StatsHelper.dailyStats.setSentenceAverage(average);
                StatsHelper.dailyStats.setSentenceScore(score);
                break;
        }
    }

    @Override
    protected Void doInBackground(Void... values) {
        // StatsHelper is initialised before dailyStats is written below.
        StatsHelper.init(context);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        recentDays[0] = Calendar.getInstance();
        recentDays[1] = Calendar.getInstance();
        recentDays[2] = Calendar.getInstance();
        recentDays[3] = Calendar.getInstance();
        recentDays[4] = Calendar.getInstance();
        // Calendar.add moves across month and year boundaries, so the day before the first of a
        // month is the last day of the previous month.
        recentDays[1].add(Calendar.DAY_OF_MONTH, -1);
        recentDays[2].add(Calendar.DAY_OF_MONTH, -2);
        recentDays[3].add(Calendar.DAY_OF_MONTH, -3);
        recentDays[4].add(Calendar.DAY_OF_MONTH, -4);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // An SQLiteException in any step skips the remaining counting and storing in this block,
        // but the figures already set are still saved below.
        try {
            countProgress("ielts_words_progress.db", 1, "ielts_words_progress");
            countProgress("ielts_words_my_progress_1.db", 1, "ielts_words_my_progress");
            // The counters are copied only after both countProgress calls, since each call adds to
            // the same fields.
            StatsHelper.dailyStats.setRecentDays(recentDays);
            StatsHelper.dailyStats.setLearningTotal(learningTotal);
            StatsHelper.dailyStats.setLearnedTotal(learnedTotal);
            StatsHelper.dailyStats.setMasteredTotal(masteredTotal);
            StatsHelper.dailyStats.setTodayCount(todayCount);
            StatsHelper.dailyStats.setOneDayAgoCount(oneDayAgoCount);
            StatsHelper.dailyStats.setTwoDaysAgoCount(twoDaysAgoCount);
            StatsHelper.dailyStats.setThreeDaysAgoCount(threeDaysAgoCount);
            StatsHelper.dailyStats.setFourDaysAgoCount(fourDaysAgoCount);
            StatsHelper.dailyStats.setGeneralLearning(generalLearning);
            StatsHelper.dailyStats.setAcademicLearning(academicLearning);
            StatsHelper.dailyStats.setMyProgressLearning(myProgressLearning);
            StatsHelper.dailyStats.setGeneralLearned(generalLearned);
            StatsHelper.dailyStats.setAcademicLearned(academicLearned);
            StatsHelper.dailyStats.setMyProgressLearned(myProgressLearned);
            StatsHelper.dailyStats.setGeneralMastered(generalMastered);
            StatsHelper.dailyStats.setAcademicMastered(academicMastered);
            StatsHelper.dailyStats.setMyProgressMastered(myProgressMastered);

            // All three test tables live in the same tests.db file.
            countTests("tests.db", 1, "tests_meaning");
            countTests("tests.db", 1, "tests_context");
            countTests("tests.db", 1, "tests_sentence");
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // Runs whether or not the database work above failed.
        StatsHelper.save(context);
        try {
            // Analytics properties are sent only when getKDays returns more than zero; any
            // exception here is printed and ignored.
            int days_passed = UserData.instance.getKDays(context);
            if (days_passed > 0) {
                // Mastered counts are sent only when positive, and the mastered total only when
                // both the general and academic counts are positive; that total also adds the
                // my-progress count.
                if (generalMastered > 0) {
                    mFirebaseAnalytics.setUserProperty("mastered_words_general", "" + generalMastered);
                }
                if (academicMastered > 0) {
                    mFirebaseAnalytics.setUserProperty("mastered_words_academic", "" + academicMastered);
                }
                if (academicMastered > 0 && generalMastered > 0) {
                    mFirebaseAnalytics.setUserProperty("mastered_words_total", "" + (generalMastered + academicMastered + myProgressMastered));
                }
                // Learned counts are sent even when zero.
                mFirebaseAnalytics.setUserProperty("learned_words_general", "" + generalLearned);
                mFirebaseAnalytics.setUserProperty("learned_words_academic", "" + academicLearned);
                mFirebaseAnalytics.setUserProperty("learned_words_total", "" + (generalLearned + academicLearned + myProgressLearned));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }
}
