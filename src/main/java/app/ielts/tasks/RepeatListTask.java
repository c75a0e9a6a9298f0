/*
 * Builds the two lists of words that are due for repetition and stores them in UserData.
 * doInBackground first deletes words whose headword contains a space from the user's own list. It
 * then fills the short and long lists from the user's own progress table. While either list is not
 * yet past its limit, it continues from the main progress table, appending to the same lists. Both
 * lists are shuffled, saved as the study and review words, and their sizes are reported to
 * Crashlytics.
 */
package app.ielts.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.model.UserData;
import app.ielts.words.AssetDatabaseHelper;
import app.ielts.words.IeltsWord;

public class RepeatListTask extends AsyncTask<Void, Void, Void> {
    private Context context;

    public RepeatListTask(Context context) {
        this.context = context;
    }

    /**
     * Both lists are created in doInBackground before any fill and are shared by both
     * fillRepeatLists calls.
     */
    private ArrayList<IeltsWord> longRepeatList;
    private ArrayList<IeltsWord> shortRepeatList;

    /**
     * Deletes every word whose headword ("meaning") contains a space from the user's own list and
     * its progress table. A null headword throws and ends the pass.
     */
    private void removeWordsWithSpaces() {
        // Both databases stay open for the whole scan because deleteWord removes the matching row
        // from each of them.
        AssetDatabaseHelper databaseHelper = new AssetDatabaseHelper(context, "ielts_words_my_progress_1.db", 1);
        SQLiteDatabase progressDatabase = databaseHelper.getWritableDatabase();

        AssetDatabaseHelper databaseHelper2 = new AssetDatabaseHelper(context, "ielts_words_my_1.db", 1);
        SQLiteDatabase ieltsDatabase = databaseHelper2.getWritableDatabase();

        Cursor cursor = ieltsDatabase.query("ielts_words_my", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {

            do {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String headword = cursor.getString(cursor.getColumnIndex("meaning"));
                if (headword.contains(" "))
                    deleteWord(ieltsDatabase, progressDatabase, "ielts_words_my", "ielts_words_my_progress", id);
            } while (cursor.moveToNext());
        }
        databaseHelper.close();
        databaseHelper2.close();
        cursor.close();
    }

    // Collects the words that are due for repetition into the short and the long repeat list.
    private void fillRepeatLists(int size, String db_path_words, int db_version_words, String table_words, String db_path_progress, int db_version_progress, String table_progress) {

        // Only the progress table is scanned. Each due row's word is loaded with IeltsWord.load by
        // its _id, and a failed load just skips that word.
        AssetDatabaseHelper databaseHelper = new AssetDatabaseHelper(context, db_path_progress, db_version_progress);
        SQLiteDatabase progressDatabase = databaseHelper.getReadableDatabase();
        Cursor cursor = progressDatabase.query(table_progress, null, null, null, null, null, null);
        // Taken once, so every row is compared with the same moment. A word is due only when its
        // next_repeat_date is strictly earlier.
        Calendar currentTime = Calendar.getInstance();
        if (cursor.moveToFirst()) {

            Calendar repeatTime = Calendar.getInstance();

            // The scan ends at the last row, or once both lists hold more than size words. For
            // example, with size 30, a short list at 37 and a long list at 31 stop it.
            do {
                repeatTime.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("next_repeat_date")));
                // Short list: learning words with repeat_calc 1 to 4, or 6. The cap is checked
                // before adding, so with size 30 the list still accepts a word while it holds 36
                // and can reach 37.
                if (shortRepeatList.size() <= (size * 1.2) && cursor.getInt(cursor.getColumnIndex("is_learning")) == 1 && cursor.getInt(cursor.getColumnIndex("repeat_calc")) > 0 && (cursor.getInt(cursor.getColumnIndex("repeat_calc")) <= 4 || cursor.getInt(cursor.getColumnIndex("repeat_calc")) == 6) && currentTime.getTimeInMillis() > repeatTime.getTimeInMillis()) {
                    try {
                        shortRepeatList.add(IeltsWord.load(context, db_path_words, db_version_words, table_words, db_path_progress, db_version_progress, table_progress, cursor.getInt(cursor.getColumnIndex("_id"))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Long list: learning words with repeat_calc 5 to 10, accepted while the list
                // holds at most size words, so it can reach size + 1. A row with repeat_calc 6
                // qualifies for both lists and is loaded into each.
                if (longRepeatList.size() <= (size) && cursor.getInt(cursor.getColumnIndex("is_learning")) == 1 && cursor.getInt(cursor.getColumnIndex("repeat_calc")) > 4 && cursor.getInt(cursor.getColumnIndex("repeat_calc")) < 11 && currentTime.getTimeInMillis() > repeatTime.getTimeInMillis()) {
                    try {
                        longRepeatList.add(IeltsWord.load(context, db_path_words, db_version_words, table_words, db_path_progress, db_version_progress, table_progress, cursor.getInt(cursor.getColumnIndex("_id"))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } while (cursor.moveToNext() && (shortRepeatList.size() <= size || longRepeatList.size() <= size));
        }
        cursor.close();
        databaseHelper.close();
    }

    private void deleteWord(SQLiteDatabase ieltsDatabase, SQLiteDatabase progressDatabase, String tableId, String tableProgress, int wordID) {
        //delete word from progress database
        progressDatabase.delete(tableProgress, "_id = ?", new String[]{Integer.toString(wordID)});
        //delete word from original database
        ieltsDatabase.delete(tableId, "_id = ?", new String[]{Integer.toString(wordID)});
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A task cancelled before it starts leaves UserData's lists untouched.
        if (isCancelled()) return null;
        UserData.load(context);
        // initialize the repeat lists
        shortRepeatList = new ArrayList<>();
        longRepeatList = new ArrayList<>();

        // Both list limits come from this value. For example, 10 days gives size 30, so the long
        // limit is 30 and the short limit is 36.
        int size = UserData.instance.getDaysOfPeriod() * 3;

        try {
            // A failure here is only logged, so the lists are still built.
            removeWordsWithSpaces();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("checkForWhiteSpace() ERROR");
        }
        // fill the repeat lists from the user's own words first
        try {
            // The user's own words are tried first; if this throws, the main-list fill below still
            // runs.
            fillRepeatLists(size, "ielts_words_my_1.db", 1, "ielts_words_my", "ielts_words_my_progress_1.db", 1, "ielts_words_my_progress");
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().log("doRepeatArrays(TABLE_IELTS_MY) ERROR");
        }
        // then top them up from the main word list

        if (shortRepeatList.size() <= size || longRepeatList.size() <= size)
            fillRepeatLists(size, "ielts_words_2.db", 1, "ielts_words", "ielts_words_progress.db", 1, "ielts_words_progress");

        // Shuffling mixes the words from both sources, which were appended in table order.
        Collections.shuffle(shortRepeatList);
        Collections.shuffle(longRepeatList);

        Collections.synchronizedList(shortRepeatList);
        Collections.synchronizedList(longRepeatList);

        FirebaseCrashlytics.getInstance().setCustomKey("newList4.size:", shortRepeatList.size());
        FirebaseCrashlytics.getInstance().setCustomKey("newList5.size:", longRepeatList.size());
        // The short list becomes the study words and the long list becomes the review words.
        UserData.instance.setStudyWords(shortRepeatList);
        UserData.instance.setReviewWords(longRepeatList);
        UserData.save(context);
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
