package app.ielts.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import app.ielts.words.AssetDatabaseHelper;

/**
 * Applies a batch of edits to the ielts_words table. Words are separated by ";", and each word's
 * fields by "~". The first field is the numeric id and the rest are "column:value", e.g.
 * "5~word:run~meaning:move fast;9~example_1:He ran". The toast is shown only if some stored value
 * differed.
 */
public class DatabaseUpdateTask extends AsyncTask<String, Void, Void> {
    private Context context;
    private boolean changed = false;
    private String successMessage = "DataBase has been successfully updated";
    private Toast toast;

    public DatabaseUpdateTask(Context context, Toast toast) {
        this.context = context;
        this.toast = toast;
    }

    /**
     * Updates column key of the row whose _id is wordID, but only when the value at the cursor's
     * current row differs. A null stored value counts as different, so it takes the new value.
     */
    private void updateColumn(SQLiteDatabase database, Cursor cursor, String wordID, String key, String value) {
        try {
            String checkValue = cursor.getString(cursor.getColumnIndex(key));
            if (!value.equals(checkValue)) {
                changed = true;
                // Value has been changed... We need to update database!

                // New value for id_key
                ContentValues newValue = new ContentValues();
                newValue.put(key, value);

                // Which row to update, based on the ID
                String whereClause = "_id = ?";
                String[] whereArgs = new String[]{wordID};

                // Do update!
                database.update("ielts_words", newValue, whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateMeaning(SQLiteDatabase database, Cursor cursor, String wordID, String value) {
        try {
            String checkValue = cursor.getString(cursor.getColumnIndex("meaning"));
            if (!value.equals(checkValue)) {
                changed = true;
                // Value has been changed... We need to update database!

                // New value for id_key
                ContentValues newValue = new ContentValues();
                newValue.put("meaning", value);

                // Which row to update, based on the ID
                String whereClause = "_id = ?";
                String[] whereArgs = new String[]{wordID};

                // Do update!
                database.update("ielts_words", newValue, whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePartOfSpeech(SQLiteDatabase database, Cursor cursor, String wordID, String value) {
        try {
            String checkValue = cursor.getString(cursor.getColumnIndex("part_of_speech"));
            if (!value.equals(checkValue)) {
                changed = true;
                // Value has been changed... We need to update database!

                // New value for id_key
                ContentValues newValue = new ContentValues();
                newValue.put("part_of_speech", value);

                // Which row to update, based on the ID
                String whereClause = "_id = ?";
                String[] whereArgs = new String[]{wordID};

                // Do update!
                database.update("ielts_words", newValue, whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as updateColumn, except a stored value that contains "~" is always kept as is.
     */
    private void updateTranslation(SQLiteDatabase database, Cursor cursor, String wordID, String key, String value) {
        try {
            String checkValue = cursor.getString(cursor.getColumnIndex(key));
            if ((checkValue == null || !checkValue.contains("~")) && !value.equals(checkValue)) {
                changed = true;
                // Value has been changed... We need to update database!

                // New value for id_key
                ContentValues newValue = new ContentValues();
                newValue.put(key, value);

                // Which row to update, based on the ID
                String whereClause = "_id = ?";
                String[] whereArgs = new String[]{wordID};

                // Do update!
                database.update("ielts_words", newValue, whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateWord(SQLiteDatabase database, Cursor cursor, String wordID, String value) {
        try {
            String checkValue = cursor.getString(cursor.getColumnIndex("word"));
            if (!value.equals(checkValue)) {
                changed = true;
                // Value has been changed... We need to update database!

                // New value for id_key
                ContentValues newValue = new ContentValues();
                newValue.put("word", value);

                // Which row to update, based on the ID
                String whereClause = "_id = ?";
                String[] whereArgs = new String[]{wordID};

                // Do update!
                database.update("ielts_words", newValue, whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A change has the form "column:value"
    private void applyChange(SQLiteDatabase database, Cursor cursor, String wordID, String change) {
        // The value is everything after the first ":", so "meaning:ratio 1:2" writes "ratio 1:2"
        // and "meaning:" writes "". The leading id field matches no column and is ignored.
        String[] splitted = change.split(":", 2);

        if (splitted[0].equals("part_of_speech"))
            updatePartOfSpeech(database, cursor, wordID, splitted[splitted.length - 1]);
        else if (splitted[0].equals("word"))
            updateWord(database, cursor, wordID, splitted[splitted.length - 1]);
        else if (splitted[0].equals("meaning"))
            updateMeaning(database, cursor, wordID, splitted[splitted.length - 1]);
        else if (splitted[0].equals("example_1") ||
                splitted[0].equals("example_2") ||
                splitted[0].equals("example_3") ||
                splitted[0].equals("example_4") ||
                splitted[0].equals("example_5") ||
                splitted[0].equals("example_6") ||
                splitted[0].equals("example_7") ||
                splitted[0].equals("example_8") ||
                splitted[0].equals("example_9"))
            updateColumn(database, cursor, wordID, splitted[0], splitted[splitted.length - 1]);
        else if (splitted[0].contains("translation_"))
            updateTranslation(database, cursor, wordID, splitted[0], splitted[splitted.length - 1]);
    }


    @Override
    protected Void doInBackground(String... params) {
        AssetDatabaseHelper databaseHelper = null;
        Cursor cursor = null;
        try {
            // Any exception, such as a missing parameter, ends the whole batch. Words already
            // updated stay updated.
            String[] wordsArray = params[0].split(";");

            databaseHelper = new AssetDatabaseHelper(context, "ielts_words_2.db", 1);
            SQLiteDatabase database = databaseHelper.getWritableDatabase();

            for (String word : wordsArray) {
                String[] splitted = word.split("~");

                // A non-numeric id throws NumberFormatException and stops the remaining words.
                int wordID = Integer.parseInt(splitted[0]);
                // The row used for comparison is the one whose _id is wordID, the row the update
                // targets. Unknown ids are skipped.
                cursor = database.query("ielts_words", null, "_id = ?", new String[]{"" + wordID}, null, null, null);
                if (cursor.moveToFirst()) {
                    for (String s : splitted) {
                        applyChange(database, cursor, "" + wordID, s);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (databaseHelper != null) databaseHelper.close();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground, so the toast is safe to show here.
        if (changed) {
            this.toast.setText(successMessage);
            this.toast.setDuration(Toast.LENGTH_LONG);
            this.toast.show();
        }
    }
}
