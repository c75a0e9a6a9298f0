/*
 * Holds one test's row from tests.db and reads or writes single columns of a row in a table the
 * caller names. There are two access styles. loadTest and isTestDone use the static dbHelper,
 * database and cursor, so openDatabase must run before them and closeResources after them. The
 * update methods, checkTestOpen and setOpen each open their own DatabaseHelper on tests.db and
 * close it before returning. Each row lookup matches _id against testId, passed as a bound
 * argument. Static getters supply the question count, the per-level prices and the time limits.
 */
package com.veltario.ielts.tests;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.veltario.ielts.R;
import com.veltario.ielts.database.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class TestRecord implements Serializable {

    /**
     * Question ids are kept in column order from test_question_0 onward; all three lists are the
     * references passed to the constructor.
     */
    private ArrayList<Integer> questionIds;
    private ArrayList<String> userAnswers;
    private ArrayList<String> rightAnswers;
    private int testId;
    private long testTime;
    private int titleResId;
    private int levelResId;
    private int score;
    private int percentage;
    private int price;
    /**
     * True when test_is_open was 1 at load time.
     */
    private boolean open;

    /**
     * These fields are static, so all instances share them and they are not part of the serialized
     * state; openDatabase sets the helper and database.
     */
    private static DatabaseHelper dbHelper;
    private static SQLiteDatabase database;
    /**
     * Holds the cursor of the most recent loadTest, kept open until the next loadTest or
     * closeResources.
     */
    private static Cursor cursor;

    public TestRecord(int testId, long testTime, int titleResId, int levelResId, int price, boolean open, int score, int percentage, ArrayList<Integer> questionIds,
                      ArrayList<String> userAnswers, ArrayList<String> rightAnswers) {
        this.testId = testId;
        this.testTime = testTime;
        this.titleResId = titleResId;
        this.levelResId = levelResId;
        this.price = price;
        this.open = open;
        this.score = score;
        this.percentage = percentage;
        this.questionIds = questionIds;
        this.userAnswers = userAnswers;
        this.rightAnswers = rightAnswers;
    }

    /**
     * Reads the row whose _id is testId from the table named tableName, or returns null when none
     * matches. The title is set only for tests_meaning and tests_context; any other table leaves
     * it at 0. Answer lists come back empty, and only question ids are read.
     */
    public static TestRecord loadTest(Context context, String tableName, int testId) {
        int _id;
        long test_time;
        int title_res_id = 0;
        int level_res_id;
        int price;
        int score;
        int percentage;
        int question_id;
        boolean open;
        ArrayList<Integer> questionsIds = new ArrayList<>();
        ArrayList<String> rightAnswers = new ArrayList<>();
        ArrayList<String> userAnswers = new ArrayList<>();

        // The cursor of an earlier loadTest is closed before it is replaced.
        if (cursor != null) cursor.close();
        // No projection is given, so every column of the matching row comes back.
        cursor = database.query(tableName, null, "_id = ?",
                new String[]{Integer.toString(testId)}, null, null, null);

        int idColumnIndex = cursor.getColumnIndex("_id");
        int test_time_columnIndex = cursor.getColumnIndex("test_time");
        int test_language_columnIndex = cursor.getColumnIndex("test_language_level");
        int test_price_columnIndex = cursor.getColumnIndex("test_price");
        int test_open_columnIndex = cursor.getColumnIndex("test_is_open");
        int test_score_columnIndex = cursor.getColumnIndex("test_score");
        int test_percentage_columnIndex = cursor.getColumnIndex("test_percentage");

        if (cursor.moveToFirst()) {
            _id = cursor.getInt(idColumnIndex);
            test_time = cursor.getLong(test_time_columnIndex);
            if (tableName.equals("tests_meaning")) {
                title_res_id = R.string.test_meaning_ui;
            } else if (tableName.equals("tests_context")) {
                title_res_id = R.string.test_context;
            }
            // The stored level string becomes part of a string resource name, so a stored value X
            // resolves to language_level_X; getIdentifier gives 0 when no such resource exists.
            level_res_id = context.getResources().getIdentifier("language_level_"
                            + cursor.getString(test_language_columnIndex), "string",
                    context.getPackageName());
            price = cursor.getInt(test_price_columnIndex);
            // Only 1 means open; 0 or any other value reads as closed.
            open = cursor.getInt(test_open_columnIndex) == 1;

            score = cursor.getInt(test_score_columnIndex);
            percentage = cursor.getInt(test_percentage_columnIndex);

            // Reads test_question_0 through test_question_24 in order, one id per column.
            for (int j = 0; j < getQuestionTotal(); j++) {
                String columnName = "test_question_" + j;
                question_id = cursor.getInt(cursor.getColumnIndex(columnName));
                questionsIds.add(question_id);
            }

            return new TestRecord(_id, test_time, title_res_id, level_res_id, price, open, score, percentage,
                    questionsIds, userAnswers, rightAnswers);

        } else {
            return null;
        }
    }

    /**
     * Closes the cursor from the last loadTest and the helper from openDatabase. It needs an
     * earlier loadTest, since the cursor is set only there, and openDatabase must run again before
     * any later loadTest.
     */
    public static void closeResources() {
        cursor.close();
        dbHelper.close();
    }

    /**
     * Must run before loadTest or isTestDone; calling it again replaces the static helper and
     * database.
     */
    public static void openDatabase(Context context) {
        dbHelper = new DatabaseHelper(context, "tests.db", 1);
        database = dbHelper.getReadableDatabase();
    }

    /**
     * Opens its own writable connection, sets test_percentage on the row with this _id, then
     * closes it; when no row matches, nothing changes.
     */
    public static void updatePercentage(Context context, String tableName, int testId, int value) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, "tests.db", 1);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("test_percentage", value);

        database.update(tableName, contentValues, "_id = ?", new String[]{Integer.toString(testId)});
        dbHelper.close();
    }

    /**
     * Same steps as updatePercentage, but for test_time, stored as a long.
     */
    public static void updateTime(Context context, String tableName, int testId, long value) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, "tests.db", 1);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("test_time", value);

        database.update(tableName, contentValues, "_id = ?", new String[]{Integer.toString(testId)});
        dbHelper.close();
    }

    /**
     * Writes answer i to column test_u_answer_i, so a list of 3 fills test_u_answer_0 to
     * test_u_answer_2 and leaves later columns as they were. An empty list gives empty
     * ContentValues, for which SQLiteDatabase.update throws IllegalArgumentException.
     */
    public static void updateUserAnswers(Context context, String tableName, int testId, ArrayList<String> userAnswers) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, "tests.db", 1);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < userAnswers.size(); i++) {
            contentValues.put("test_u_answer_" + i, userAnswers.get(i));
        }

        database.update(tableName, contentValues, "_id = ?", new String[]{Integer.toString(testId)});
        dbHelper.close();
    }

    /**
     * Sets only test_score; isTestDone counts the test as done once this is above zero.
     */
    public static void updateScore(Context context, String tableName, int testId, int score) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, "tests.db", 1);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("test_score", score);

        database.update(tableName, contentValues, "_id = ?", new String[]{Integer.toString(testId)});
        dbHelper.close();
    }

    /**
     * Works like updateUserAnswers, but for the test_r_answer_ columns, including the empty-list
     * case.
     */
    public static void updateRightAnswers(Context context, String tableName, int testId, ArrayList<String> rightAnswers) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, "tests.db", 1);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < rightAnswers.size(); i++) {
            contentValues.put("test_r_answer_" + i, rightAnswers.get(i));
        }

        database.update(tableName, contentValues, "_id = ?", new String[]{Integer.toString(testId)});
        dbHelper.close();
    }

    /**
     * Returns false when no row has this _id. If the query throws SQLiteException, the trace is
     * printed and true is returned, so a database failure reads as open.
     */
    public static boolean checkTestOpen(Context context, String tableName, int testId) {
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(context, "tests.db", 1);
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            boolean isOpen = false;
            Cursor cursor = database.query(tableName, null, "_id = ?",
                    new String[]{Integer.toString(testId)}, null, null, null);
            if (cursor.moveToFirst()) {
                int isOpenIndex = cursor.getColumnIndex("test_is_open");
                isOpen = cursor.getInt(isOpenIndex) == 1;
            }
            cursor.close();
            dbHelper.close();

            return isOpen;
        } catch (SQLiteException e) {
            e.printStackTrace();

            return true;
        }
    }

    /**
     * A test is done once it has a score. Reads through the database that openDatabase opened.
     */
    public static boolean isTestDone(Context context, String tableName, int testId) {
        // This replaces the shared static cursor and leaves it open, as any loadTest does; a
        // missing row or a score of 0 counts as not done.
        TestRecord test = loadTest(context, tableName, testId);
        return test != null && test.getScore() > 0;
    }

    public static int getQuestionTotal() {
        // equals to amount of questions in table
        return 25;
    }

    /**
     * Prices rise by level across these getters: A1 5, A2 10, B1 15, B2 25, C1 35, C2 50.
     */
    public static int getPriceB2() {
        return 25;
    }

    public static int getPriceA1() {
        return 5;
    }

    public static int getPriceA2() {
        return 10;
    }

    public static int getPriceB1() {
        return 15;
    }

    /**
     * Time limits per test kind are meaning 20, context 30 and sentence 60; no unit is fixed here.
     */
    public static int getMeaningTimeLimit() {
        return 20;
    }

    public static int getContextTimeLimit() {
        return 30;
    }

    public static int getPriceC1() {
        return 35;
    }

    public static int getPriceC2() {
        return 50;
    }

    public static int getSentenceTimeLimit() {
        return 60;
    }

    /**
     * Uses only its arguments, though it is an instance method. It writes 1 or 0 to test_is_open
     * for that _id over its own connection and leaves this object's open field unchanged, so
     * isOpen keeps the loaded value.
     */
    public void setOpen(Context context, String tableName, int testId, boolean isOpen) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, "tests.db", 1);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        if (isOpen) {
            cv.put("test_is_open", 1);
        } else {
            cv.put("test_is_open", 0);
        }

        database.update(tableName, cv, "_id = ?", new String[]{Integer.toString(testId)});
        dbHelper.close();
    }

    /**
     * Returns the stored list itself, so changes the caller makes show in this record.
     */
    public ArrayList<Integer> getQuestionIds() {
        return questionIds;
    }

    public int getId() {
        return testId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getLevelResId() {
        return levelResId;
    }

    public int getPercentage() {
        return percentage;
    }

    public int getScore() {
        return score;
    }

    public boolean isOpen() {
        return open;
    }
}
