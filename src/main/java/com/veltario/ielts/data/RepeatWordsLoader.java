/*
 * Builds the two due-word practice lists on a background thread and stores them in UserData.
 * doInBackground reloads UserData and then removes every multi-word entry from the user's own word
 * and progress databases. It then scans the user's progress table, and the built-in progress table
 * too if either list still has room. A row is due when is_learning is 1 and next_repeat_date is
 * already past. A due row goes to the repeat list when repeat_calc is 1–4 or 6, and to the review
 * list when it is 5–10. Both lists are shuffled, handed to UserData as favourites and hard words,
 * and saved.
 */
package com.veltario.ielts.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.veltario.ielts.data2.UserData;
import com.veltario.ielts.database.DatabaseHelper;
import com.veltario.ielts.database.Word;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class RepeatWordsLoader extends AsyncTask<Void, Void, Void> {

    private Context context;
    /**
     * Due words with repeat_calc 1–4 or 6. It is created in doInBackground and is null before
     * then, so loadRepeatWords can only run after that point.
     */
    private ArrayList<Word> repeatList;
    /**
     * Due words with repeat_calc 5–10. A due row with repeat_calc 6 is added to both this list and
     * the repeat list.
     */
    private ArrayList<Word> reviewList;


    public RepeatWordsLoader(Context context) {
        this.context = context;
    }


    /**
     * Reads every row of ielts_words_my and, for each word containing a space, deletes the row
     * with that _id from both databases. If a word is null, contains throws; doInBackground
     * catches and logs that, and loading still goes on.
     */
    private void checkForWhiteSpace() {

        DatabaseHelper wordsHelper = new DatabaseHelper(context, "ielts_words_my_1.db", 1);
        DatabaseHelper progressHelper = new DatabaseHelper(context, "ielts_words_my_progress_1.db", 1);

        SQLiteDatabase progressDatabase = progressHelper.getWritableDatabase();
        SQLiteDatabase wordsDatabase = wordsHelper.getWritableDatabase();

        Cursor cursor = wordsDatabase.query("ielts_words_my", null,
                null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String text = cursor.getString(cursor.getColumnIndex("word"));
                if (text.contains(" ")) {
                    deleteWord(wordsDatabase, progressDatabase, "ielts_words_my", "ielts_words_my_progress", id);
                }
            } while (cursor.moveToNext());
        }
        progressHelper.close();
        wordsHelper.close();

        /**
         * close cursor
         */
        cursor.close();
    }


    /**
     * Scans the progress table progressTable inside the progressDbName file.
     */
    private void loadRepeatWords(int maxWords, String wordsDbName, int wordsDbVersion, String wordsTable, String progressDbName, int progressDbVersion, String progressTable) {
        /**
         check the data
         */

        DatabaseHelper databaseHelper = new DatabaseHelper(context, progressDbName, progressDbVersion);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();

        Cursor cursor = sqLiteDatabase.query(progressTable, null,
                null, null, null, null, null);

        // Read once for the whole scan. A row counts as due only when its next_repeat_date in
        // milliseconds is strictly earlier than this time.
        Calendar calendar = Calendar.getInstance();

        // An empty progress table skips the loop and leaves both lists as they were.
        if (cursor.moveToFirst()) {
            // Reused for every row; only its time is reset from the row's next_repeat_date.
            Calendar calendar2 = Calendar.getInstance();
            do {
                long repeatDateMills = cursor.getLong(cursor.getColumnIndex("next_repeat_date"));
                calendar2.setTimeInMillis(repeatDateMills);
                // The size is checked before adding, so the list can exceed the cap by one. With
                // maxWords 30 the cap is 36, and up to 37 words can be added. The loop still stops
                // once both lists pass maxWords, so this list may end below its cap.
                if (repeatList.size() <= maxWords * 1.2) {
                    if (cursor.getInt(cursor.getColumnIndex("is_learning")) == 1)
                        if (cursor.getInt(cursor.getColumnIndex("repeat_calc")) > 0)
                            if (cursor.getInt(cursor.getColumnIndex("repeat_calc")) <= 4 || cursor.getInt(cursor.getColumnIndex("repeat_calc")) == 6)
                                if (calendar.getTimeInMillis() > calendar2.getTimeInMillis()) {
                                    // A row whose word fails to load is printed and skipped, so
                                    // one bad row does not stop the scan.
                                    try {
                                        repeatList.add(Word.loadWord(context, wordsDbName, wordsDbVersion,
                                                wordsTable, progressDbName, progressDbVersion, progressTable, cursor.getInt(cursor.getColumnIndex("_id"))));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                }
                // Review list: learning rows with repeat_calc 5 to 10 that are due. The loop goes
                // on while either list still has room.
                if (reviewList.size() <= maxWords)
                    if (cursor.getInt(cursor.getColumnIndex("is_learning")) == 1)
                        if (cursor.getInt(cursor.getColumnIndex("repeat_calc")) > 4 && cursor.getInt(cursor.getColumnIndex("repeat_calc")) < 11)
                            if (calendar.getTimeInMillis() > calendar2.getTimeInMillis()) {
                                try {
                                    reviewList.add(Word.loadWord(context, wordsDbName, wordsDbVersion,
                                            wordsTable, progressDbName, progressDbVersion, progressTable, cursor.getInt(cursor.getColumnIndex("_id"))));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
            } while (cursor.moveToNext()
                    && (repeatList.size() <= maxWords
                    || reviewList.size() <= maxWords));
        }
        /**
         * close cursor
         */
        cursor.close();
        databaseHelper.close();
    }


    /**
     * The same _id identifies the row in both tables; the progress row is deleted first, then the
     * word row.
     */
    private void deleteWord(SQLiteDatabase wordsDatabase, SQLiteDatabase progressDatabase, String table, String tableProgress, int id) {
        progressDatabase.delete(tableProgress, "_id = ?", new String[]{Integer.toString(id)});
        wordsDatabase.delete(table, "_id = ?", new String[]{Integer.toString(id)});
    }


    /**
     * The order matters: UserData must be loaded before the session length is read. Cleanup runs
     * before loading so deleted words cannot be picked. The user's table is read before the
     * built-in one.
     */
    @Override
    protected Void doInBackground(Void... voids) {

        // Cancellation is checked only here; past this point the task runs to the end.
        if (isCancelled()) {
            return null;
        }
        /**
         *  firstly, update userData instance
         */
        UserData.load(context);

        /**
         create arrays
         */
        repeatList = new ArrayList<>();
        // maxWords is three times the session length; for example, a session length of 10 gives
        // maxWords 30.
        reviewList = new ArrayList<>();

        /**
         set max words
         */
        int maxWords = 3 * UserData.instance.getSessionLength();

        /**
         * check and delete words with white spaces
         */
        try {
            // A failure here is logged to Crashlytics, and the lists are still loaded afterwards.
            checkForWhiteSpace();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.log("checkForWhiteSpace() ERROR");
        }

        try {
            // Errors in the user's table are logged and the built-in table is still tried. The
            // second call has no try, so its exceptions leave doInBackground.
            loadRepeatWords(maxWords, "ielts_words_my_1.db", 1, "ielts_words_my", "ielts_words_my_progress_1.db", 1, "ielts_words_my_progress");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.log("doRepeatArrays(TABLE_IELTS_MY) ERROR");
        }

        // With maxWords 30, a repeat list of 37 and a review list of 31 skips the built-in table.
        // A review list of 30 triggers it.
        if (repeatList.size() <= maxWords || reviewList.size() <= maxWords) {
            loadRepeatWords(maxWords, "ielts_words_2.db", 1, "ielts_words", "ielts_words_progress.db", 1, "ielts_words_progress");
        }

        // Shuffled so that practice order does not follow table row order.
        Collections.shuffle(repeatList);
        Collections.shuffle(reviewList);

        Collections.synchronizedList(repeatList);
        Collections.synchronizedList(reviewList);

        // Records both list sizes as crash-report keys.
        Crashlytics.setInt("newList4.size:", repeatList.size());
        Crashlytics.setInt("newList5.size:", reviewList.size());

        /**
         Set up ready lists, to practise
         */
        UserData.instance.setFavourites(repeatList);
        // The repeat list becomes favourites and the review list becomes hard words; UserData.save
        // then stores both.
        UserData.instance.setHardWords(reviewList);
        /**
         save the changes
         */
        UserData.save(context);

        return null;
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
