/*
 * Reads and updates reward counters stored in the rewarded_bonuses table of the
 * ielts_rewarded_bonuses_1.db database, opened through AssetDatabaseHelper at version 1. Each call
 * opens its own helper and closes it before returning. Every failure is caught and printed, so a
 * read then yields 0 and a write does nothing.
 */
package app.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ielts.words.AssetDatabaseHelper;

public class RewardedBonuses {

    /**
     * Takes the field's value from the first row the unfiltered query returns, so an empty table
     * leaves the result at 0. A column name the table lacks makes getColumnIndex return -1, so
     * getLong throws and the catch returns 0.
     */
    private static long readRewardedBonus(Context context, String field) {
        long result = 0;
        try {
            AssetDatabaseHelper myDbHelper = new AssetDatabaseHelper(context, "ielts_rewarded_bonuses_1.db", 1);

            SQLiteDatabase myReadableDatabase = myDbHelper.getReadableDatabase();

            Cursor myCursorBonuses = myReadableDatabase.query("rewarded_bonuses",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);

            int columnIndex = myCursorBonuses.getColumnIndex(field);
            if (myCursorBonuses.moveToFirst()) {
                result = myCursorBonuses.getLong(columnIndex);
            }
            myCursorBonuses.close();

            myDbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getUnlockHintSkipped(Context context) {
        // The stored long is narrowed to int, so a value above Integer.MAX_VALUE wraps around.
        return (int) readRewardedBonus(context, "unlock_hint_skipped");
    }

    private static void updateRewardedBonus(Context context, String dbName, int dbVersion, String tableName, String columnName, int id, long value) {
        try {
            AssetDatabaseHelper myDbHelper = new AssetDatabaseHelper(context, dbName, dbVersion);

            SQLiteDatabase myWritableDatabase = myDbHelper.getWritableDatabase();

            Cursor cursor = myWritableDatabase.query(tableName,
                    null,
                    "_id = ?",
                    new String[]{
                            Integer.toString(id)
                    },
                    null,
                    null,
                    null);

            // Updates only when a row with the given _id exists; with no such row nothing is
            // inserted and the value is dropped.
            if (cursor.moveToFirst()) {
                ContentValues cv = new ContentValues();
                cv.put(columnName, value);
                myWritableDatabase.update(tableName, cv, "_id = ?", new String[]{
                        Integer.toString(id)
                });
            }
            cursor.close();

            myDbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setUnlockBonus(Context context, String bonusName, long bonusAmount) {
        // The column is "unlock_" plus bonusName, so bonusName "hint_skipped" writes
        // unlock_hint_skipped, the column getUnlockHintSkipped reads. The row written is the one
        // with _id 0.
        updateRewardedBonus(context, "ielts_rewarded_bonuses_1.db", 1, "rewarded_bonuses", "unlock_" + bonusName, 0, bonusAmount);
    }
}
