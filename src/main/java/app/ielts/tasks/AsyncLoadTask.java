/*
 * Builds the next lesson's word list in the background. doInBackground reloads UserData and reads
 * new-word ids from the user's progress database, then turns them into IeltsWord objects. When the
 * user's list holds no more than three lessons' worth, it tops the list up with a shuffled pick
 * from the main progress database, keeping the total within that cap. It then sets the
 * reading-done flag from whether any word was found, stores the list as the lesson words and saves
 * UserData. The newWords and extraWords fields only carry ids between steps and are nulled at the
 * end.
 */
package app.ielts.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;

import app.ielts.words.AssetDatabaseHelper;
import app.ielts.words.IeltsWord;
import app.model.UserData;

/**
 * Background task that gathers words not yet practised (is_learning 1, repeat_calc 0), first from
 * the user's list, then from the main list, and saves them as unknown words.
 */
public class AsyncLoadTask extends AsyncTask<Void, Void, Void> {


    private Context context;
    private ArrayList<Integer> newWords;
    private ArrayList<Integer> extraWords;


    public AsyncLoadTask(Context context) {
        this.context = context;
    }


    /**
     * Scans every row of the given progress table and returns the _id of each row with is_learning
     * 1 and repeat_calc 0. Ids from the user's list are always kept, while ids from the main list
     * are filtered by subscription. The database is opened and closed within this call.
     */
    private ArrayList<Integer> loadWordIds(String dbName, int dbVersion, String table) {
        /**
         prepare a variable
         */
        ArrayList<Integer> newWords = new ArrayList<>();
        /**
         check the data
         */

        AssetDatabaseHelper databaseHelper = new AssetDatabaseHelper(context, dbName, dbVersion);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();

        // All rows and columns are fetched; the filtering is done in Java, row by row.
        Cursor cursor = sqLiteDatabase.query(table, null,
                null, null, null, null, null);

        // Column indexes are looked up once, before the loop; a missing column gives -1.
        int idIndex = cursor.getColumnIndex("_id");
        int isLearningIndex = cursor.getColumnIndex("is_learning");
        int repeatIndex = cursor.getColumnIndex("repeat_calc");

        // An empty table makes moveToFirst false, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                int isLearning = cursor.getInt(isLearningIndex);
                int repeatCount = cursor.getInt(repeatIndex);
                if (isLearning == 1) {
                    if (repeatCount == 0) {
                        // Every id from the user's list is kept. From the main list,
                        // non-subscribers only get ids at or above getRankC(), while
                        // subscribers get all.
                        if (dbName.equals("ielts_words_my_progress_1.db")) {
                            newWords.add(cursor.getInt(idIndex));
                        } else if (!UserData.instance.isSubscribed(context)) {
                            if (cursor.getInt(idIndex) >= UserData.instance.getRankC()) {
                                newWords.add(cursor.getInt(idIndex));
                            }
                        } else {
                            newWords.add(cursor.getInt(idIndex));
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        /**
         * close cursor
         */
        cursor.close();
        // Closing the helper after the cursor releases the database that getReadableDatabase
        // opened.
        databaseHelper.close();

        return newWords;
    }


    /**
     * Ids whose word fails with SQLiteException are dropped; any other exception propagates.
     */
    private ArrayList<IeltsWord> toWordItems(ArrayList<Integer> newWordsIds, String wordsDbName, int wordsDbVersion, String wordsTable,
                                        String progressDbName, int progressDbVersion, String progressTable) {

        // Ids keep their order, and each word is loaded from its words table together with its
        // progress table.
        ArrayList<IeltsWord> items = new ArrayList<>();
        // A dropped id just shortens the result, so there can be fewer words than ids.
        for (int id : newWordsIds) {
            try {
                IeltsWord word = IeltsWord.load(context,
                        wordsDbName, wordsDbVersion, wordsTable,
                        progressDbName, progressDbVersion, progressTable,
                        id);
                items.add(word);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return items;
    }


    @Override
    protected Void doInBackground(Void... voids) {

        //starts with updating UserData instance
        UserData.load(context);

        // For example, a session length of 10 gives maxWords 30.
        int maxWords = 3 * UserData.instance.getLessonSize();

        // It starts as an empty list, so a failed load still leaves a list to convert and to
        // measure.
        this.newWords = new ArrayList<>();
        // If this fails, newWords stays empty and the main list is still used below.
        try {
            newWords = loadWordIds(
                    "ielts_words_my_progress_1.db",
                    1,
                    "ielts_words_my_progress"
            );
        } catch (Exception e) {
            e.printStackTrace();
            // Crashlytics receives only this log line; the exception itself is just printed.
            FirebaseCrashlytics.getInstance().log("doSettingNewWordsArray(TABLE_IELTS_MY_PROGRESS) ERROR");
        }

        // load words from user's list
        ArrayList<IeltsWord> words = new ArrayList<>();
        words.addAll(
                toWordItems(newWords,
                        "ielts_words_my_1.db",
                        1,
                        "ielts_words_my",
                        "ielts_words_my_progress_1.db",
                        1,
                        "ielts_words_my_progress")
        );
        // load words from main's list
        if (newWords.size() <= maxWords) {
            // The main list is read only when the user's list has at most maxWords new ids.
            this.extraWords = loadWordIds(
                    "ielts_words_progress.db",
                    1,
                    "ielts_words_progress"
            );
            // Shuffling comes before trimming so the kept main-list words are a random pick.
            Collections.shuffle(extraWords);
            // This caps the total at maxWords: with 30 and 12 user words, at most 18 extra are
            // kept. If the user list holds exactly maxWords, the sublist is empty.
            if (extraWords.size() > maxWords - newWords.size()) {
                // The sublist is copied, so the trimmed list no longer depends on the larger
                // shuffled one.
                extraWords = new ArrayList<>(extraWords.subList(0, maxWords - newWords.size()));
            }
            // Main-list words are appended after the user's words, so the user's own words come
            // first in the list.
            words.addAll(
                    toWordItems(extraWords,
                            "ielts_words_2.db",
                            1,
                            "ielts_words",
                            "ielts_words_progress.db",
                            1,
                            "ielts_words_progress"
                    )
            );
        }
        // release memory
        this.newWords = null;
        this.extraWords = null;
        // set the flag if there are no new words
        if (words.size() < 1) {
            // The reading flag is set only when no new words were found in either list.
            UserData.instance.setReadingDone(true);
        } else {
            UserData.instance.setReadingDone(false);
        }
        /**
         * set new words to user data
         */
        UserData.instance.setLessonWords(words);

        /**
         * Save changes
         */
        UserData.save(context);

        return null;
    }

}
