/*
 * Applies a text-encoded batch of word edits to the ielts_words table of ielts_words_2.db off the
 * main thread. doInBackground splits the input into records, looks up each record's row by _id,
 * and sends every field of the record through applyUpdate, which picks the update helper by column
 * name. Each helper writes a column only when the new text differs from the stored one, setting
 * the shared changed flag, which onPostExecute uses to decide whether to show the success toast.
 */
package com.veltario.ielts.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import com.veltario.ielts.database.DatabaseHelper;

public class WordUpdateTask extends AsyncTask<String, Void, Void> {
    private Context context;
    private Toast toast;
    private String successMessage;
    /**
     * Set by any helper that actually writes; stays false when every value already matches, so no
     * toast appears.
     */
    private boolean changed = false;

    public WordUpdateTask(Context context, Toast toast) {
        this.context = context;
        this.toast = toast;
        successMessage = "DataBase has been successfully updated";
    }

    private void updateMeaning(SQLiteDatabase db, Cursor cursor, String id, String newString) {
        try {
            // A null column never equals newString, so it is overwritten; the cursor holds the row
            // as read before this record's updates.
            if (!newString.equals(cursor.getString(cursor.getColumnIndex("meaning")))) {
                changed = true;
                ContentValues cv = new ContentValues();
                cv.put("meaning", newString);
                // обновляем по id
                db.update("ielts_words", cv, "_id = ?", new String[]{id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateField(SQLiteDatabase db, Cursor cursor, String id, String field, String newString) {
        try {
            // field comes from applyUpdate, which only passes example_1 to example_9 here.
            if (!newString.equals(cursor.getString(cursor.getColumnIndex(field)))) {
                changed = true;
                ContentValues cv = new ContentValues();
                cv.put(field, newString);
                // обновляем по id
                db.update("ielts_words", cv, "_id = ?", new String[]{id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePartOfSpeech(SQLiteDatabase db, Cursor cursor, String id, String newString) {
        try {
            if (!newString.equals(cursor.getString(cursor.getColumnIndex("part_of_speech")))) {
                changed = true;
                ContentValues cv = new ContentValues();
                cv.put("part_of_speech", newString);
                // обновляем по id
                db.update("ielts_words", cv, "_id = ?", new String[]{id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTranslation(SQLiteDatabase db, Cursor cursor, String id, String field, String newString) {
        try {
            // A stored translation containing "~" is never overwritten; a NULL column takes the
            // new value.
            String stored = cursor.getString(cursor.getColumnIndex(field));
            if ((stored == null || !stored.contains("~")) && !newString.equals(stored)) {
                changed = true;
                ContentValues cv = new ContentValues();
                cv.put(field, newString);
                // обновляем по id
                db.update("ielts_words", cv, "_id = ?", new String[]{id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateWord(SQLiteDatabase db, Cursor cursor, String id, String newString) {
        try {
            if (!newString.equals(cursor.getString(cursor.getColumnIndex("word")))) {
                changed = true;
                ContentValues cv = new ContentValues();
                cv.put("word", newString);
                // обновляем по id
                db.update("ielts_words", cv, "_id = ?", new String[]{id});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyUpdate(SQLiteDatabase db, Cursor cursor, String wordId, String innerPair) {
        // Everything after the first ':' is kept; "meaning:a: b" writes "a: b".
        String[] values = innerPair.split(":", 2);
        // With no ':' the split returns one element, so the key itself would also be the value;
        // the record's leading id has no ':' and matches no branch, so it is ignored.
        if (values[0].equals("part_of_speech")) {
            updatePartOfSpeech(db, cursor, wordId, values[values.length - 1]);
        } else if (values[0].equals("word")) {
            updateWord(db, cursor, wordId, values[values.length - 1]);
        } else if (values[0].equals("meaning")) {
            updateMeaning(db, cursor, wordId, values[values.length - 1]);
        } else if (values[0].equals("example_1") ||
                values[0].equals("example_2") ||
                values[0].equals("example_3") ||
                values[0].equals("example_4") ||
                values[0].equals("example_5") ||
                values[0].equals("example_6") ||
                values[0].equals("example_7") ||
                values[0].equals("example_8") ||
                values[0].equals("example_9")) {
            updateField(db, cursor, wordId, values[0], values[values.length - 1]);
        } else if (values[0].contains("translation_")) {
            updateTranslation(db, cursor, wordId, values[0], values[values.length - 1]);
        }
    }

    @Override
    protected Void doInBackground(String... values) {
        DatabaseHelper databaseHelper = null;
        Cursor cursor = null;
        try {
            // Records are separated by ';' and fields by '~', the first field being the numeric
            // _id; for example "12~word:abide~meaning:to accept" updates word and meaning of row
            // 12, so values cannot contain either separator.
            String[] words = values[0].split(";");
            databaseHelper = new DatabaseHelper(context, "ielts_words_2.db", 1);
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            for (String word :
                    words) {
                String[] wordData = word.split("~");
                // A non-numeric id throws NumberFormatException, which ends the whole batch;
                // records already processed keep their writes.
                final int wordId = Integer.parseInt(wordData[0]);
                // получаем курсор: the row whose _id is wordId. Unknown ids are skipped.
                cursor = db.query("ielts_words", null, "_id = ?", new String[]{"" + wordId}, null, null, null);
                if (cursor.moveToFirst()) {
                    for (String aWordData :
                            wordData) {
                        applyUpdate(db, cursor, wordId + "", aWordData);
                    }
                }
                // Closed per record so each loop's query gets a fresh cursor; the finally block
                // covers an exit by exception.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            // Closing the helper closes the writable database opened above.
            if (databaseHelper != null) databaseHelper.close();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // onPostExecute runs on the main thread after doInBackground, so reading changed here sees
        // its final value.
        if (changed) {
            toast.setText(successMessage);
            // Duration 1 is Toast.LENGTH_LONG.
            toast.setDuration(1);
            toast.show();
        }
    }
}
