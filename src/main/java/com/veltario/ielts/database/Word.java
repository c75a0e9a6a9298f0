/*
 * Builds and persists one vocabulary entry from two SQLite files opened through DatabaseHelper: a
 * words database holding the text, examples and per-language translation columns, and a progress
 * database holding learning state keyed by the same _id. loadWord reads both files in turn,
 * closing each helper before opening the next, and combines the rows into an immutable-looking
 * Word whose setters only change memory. The load* and update* instance methods each open their
 * own helper, look up the row by _id, and read or write one column; the update* methods write only
 * when that row already exists. Translations use "~" to separate alternatives, and ordering by
 * language level resolves level strings through the application context.
 */
package com.veltario.ielts.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltario.ielts.IeltsApp;
import com.veltario.ielts.R;
import com.crashlytics.android.Crashlytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Plain data holder; every value comes from loadWord or the constructor, and the database state is
 * changed only through the update* methods.
 */
public class Word implements Serializable, Comparable<Word> {
    private int wordId;
    /**
     * String resource id resolved from the name "ielts_<module>_module"; getIdentifier yields 0
     * when no such resource exists.
     */
    private int moduleResId;
    private int levelResId; // language level
    private String partOfSpeech;
    private String word;
    /**
     * Holds 0 to 9 non-empty examples in column order, or null when the words row was missing.
     */
    private String[] examples;
    /**
     * Stays null until loadTranscription runs; it is not set by loadWord or the constructor.
     */
    private String transcription;
    private String translation;  // several translations are separated by "~"
    private String meaning;
    /**
     * Raw resource id found by name; falls back to 1234 when the lookup throws.
     */
    private int audioResId;
    private int repeatCalc;
    /**
     * Both dates are rebuilt from epoch milliseconds stored in the progress table.
     */
    private Calendar firstRepeatDate;
    private Calendar nextRepeatDate;
    private boolean learning;

    /**
     * Stores the passed array and Calendar references directly, so later changes made by the
     * caller through them are seen by this Word.
     */
    public Word(int wordId, int moduleResId, int levelResId, String partOfSpeech, String word, int audioResId,
                           String meaning, String[] examples, String translation, boolean learning, int repeatCalc, Calendar firstRepeatDate, Calendar nextRepeatDate) {
        this.wordId = wordId;
        this.moduleResId = moduleResId;
        this.levelResId = levelResId;
        this.partOfSpeech = partOfSpeech;
        this.word = word;
        this.audioResId = audioResId;
        this.meaning = meaning;
        this.examples = examples;
        this.translation = translation;
        this.learning = learning;
        this.repeatCalc = repeatCalc;
        this.firstRepeatDate = firstRepeatDate;
        this.nextRepeatDate = nextRepeatDate;
    }

    /**
     * Resolves a raw resource by name. getIdentifier returns 0 rather than throwing when the name
     * is unknown, so 1234 survives only if the call itself throws.
     */
    private static int getRawResourceId(Context context, String soundName) {
        int resourceId = 1234;
        try {
            resourceId = context.getResources().getIdentifier(
                soundName,"raw", context.getPackageName()
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceId;
    }

    /**
     * Chooses the column that loadWord reads as the translation. It starts from "meaning", and
     * that column is kept for the "ielts_words_my_1.db" file and for device languages outside
     * DatabaseHelper's list. Ukrainian maps to the "ua" suffix, not "uk". Any other listed
     * language uses its code with underscores removed, e.g. "fr" gives "translation_fr". The
     * language comes from the system configuration, not the app's. getColumnIndex returns -1 when
     * the named column is absent.
     */
    private static int getMeaningColumnIndex(Cursor cursor, String wordsDbName) {
        Resources res = Resources.getSystem();
        Configuration config = res.getConfiguration();
        Locale deviceLanguage = config.locale;
        String currentLanguage = deviceLanguage.getLanguage();
        int meaningColumnIndex = cursor.getColumnIndex("meaning");
        if (!wordsDbName.equals("ielts_words_my_1.db")) {
            if (currentLanguage.equals("uk")) {
                // Ukrainian
                meaningColumnIndex = cursor.getColumnIndex("translation_ua");
            } else {
                // other supported languages
                if (DatabaseHelper.isTranslationAvailable()) {
                    meaningColumnIndex = cursor.getColumnIndex("translation_" + currentLanguage.replace("_",""));
                }
            }
        }
        return meaningColumnIndex;
    }

    /**
     * Needs both databases to contain rows keyed by the same wordId. Each DatabaseHelper
     * constructor copies its file from assets if it is missing, so the first call may do file I/O.
     */
    public static Word loadWord(Context context, String wordsDbName, int wordsDbVersion, String wordsDbTableName,
                                String progressDbName,int progressDbVersion, String progressDbTableName,
                                int wordId) {
        DatabaseHelper wordsDbHelper = new DatabaseHelper(context, wordsDbName, wordsDbVersion);
        SQLiteDatabase wordsDb = wordsDbHelper.getReadableDatabase();
        Cursor cursorIelts = wordsDb.query(wordsDbTableName, null,
                "_id = ?",
                new String[]{Integer.toString(wordId)},
                null, null, null
        );
        //get columns position
        int idColumn = cursorIelts.getColumnIndex("_id");
        int moduleColumn = cursorIelts.getColumnIndex("ielts_module");
        int levelColumn = cursorIelts.getColumnIndex("language_level");
        int partOfSpeechColumn = cursorIelts.getColumnIndex("part_of_speech");
        int wordColumn = cursorIelts.getColumnIndex("word");
        int audioColumn = cursorIelts.getColumnIndex("audio");
        int meaningColumn = cursorIelts.getColumnIndex("meaning");
        // Up to nine example columns are looked up in order; a missing column gives index -1.
        int[] exampleColumns = {cursorIelts.getColumnIndex("example_1"), cursorIelts.getColumnIndex("example_2"),
                cursorIelts.getColumnIndex("example_3"), cursorIelts.getColumnIndex("example_4"),
                cursorIelts.getColumnIndex("example_5"), cursorIelts.getColumnIndex("example_6"),
                cursorIelts.getColumnIndex("example_7"), cursorIelts.getColumnIndex("example_8"),
                cursorIelts.getColumnIndex("example_9")};
        int translationColumn = getMeaningColumnIndex(cursorIelts, wordsDbName);
        String word;
        int id;
        String translation;
        String[] examples;
        int moduleResId;
        String partOfSpeech;
        int audioResId;
        String meaning;
        int levelResId;
        // With no matching row, the placeholders below are used, but word is set to "", so the
        // check near the end always throws.
        if (cursorIelts.moveToFirst()) {
            id = cursorIelts.getInt(idColumn);
            moduleResId = context.getResources().getIdentifier(
                    "ielts_" + cursorIelts.getString(moduleColumn) + "_module", "string", context.getPackageName()
            );
            levelResId = context.getResources().getIdentifier(
                    "language_level_" + cursorIelts.getString(levelColumn), "string", context.getPackageName()
            );
            // Passing null here would throw, because a switch on a null String throws
            // NullPointerException.
            partOfSpeech = formatPartOfSpeech(cursorIelts.getString(partOfSpeechColumn));
            word = cursorIelts.getString(wordColumn);
            audioResId = getRawResourceId(context, cursorIelts.getString(audioColumn));
            meaning = cursorIelts.getString(meaningColumn);
            // examples end at the first empty column
            List<String> examplesList = new ArrayList<>();
            // Examples stop at the first null or empty column. With example_1 and example_2 filled
            // and example_3 empty, two examples are kept and example_4 is ignored even if it holds
            // text.
            for (int exampleColumn : exampleColumns) {
                String example = cursorIelts.getString(exampleColumn);
                if (example == null || example.equals("")) {
                    break;
                }
                examplesList.add(example);
            }
            examples = examplesList.toArray(new String[examplesList.size()]);
            translation = cursorIelts.getString(translationColumn);
        } else {
            Crashlytics.log("DO NOT cursorIelts.moveToFirst()");
            id = wordId;
            partOfSpeech = "noun";
            word = "";
            meaning = "";
            translation = "";
            moduleResId = R.string.ielts_academic_module;
            levelResId = R.string.language_level_B1;
            audioResId = 1234;
            examples = null;
        }
        // The words helper is closed before the progress helper opens, so only one of the two
        // files is held open at a time.
        cursorIelts.close();
        wordsDbHelper.close();

        DatabaseHelper progressDbHelper = new DatabaseHelper(context, progressDbName, progressDbVersion);
        // Writable access is requested even though this method only reads the progress table.
        SQLiteDatabase progressDb = progressDbHelper.getWritableDatabase();
        Cursor cursorIeltsProgress = progressDb.query(progressDbTableName, null,
                "_id = ?",
                new String[]{Integer.toString(wordId)},
                null, null, null
        );
        //get columns position
        int learningColumn = cursorIeltsProgress.getColumnIndex("is_learning");
        int repeatCalcColumn = cursorIeltsProgress.getColumnIndex("repeat_calc");
        int firstRepeatDateColumn = cursorIeltsProgress.getColumnIndex("first_repeat_date");
        int nextRepeatDateColumn = cursorIeltsProgress.getColumnIndex("next_repeat_date");
        // Both calendars default to the current time, and that value is kept when no progress row
        // exists.
        Calendar firstRepeatDate = Calendar.getInstance();
        Calendar nextRepeatDate = Calendar.getInstance();
        boolean learning;
        int repeatCalc;
        if (cursorIeltsProgress.moveToFirst()) {
            // is_learning is stored as an integer; only 1 reads as true, so 0 or any other value
            // gives false.
            learning = cursorIeltsProgress.getInt(learningColumn) == 1;
            repeatCalc = cursorIeltsProgress.getInt(repeatCalcColumn);
            long firstRepeatMillis = cursorIeltsProgress.getLong(firstRepeatDateColumn);
            long nextRepeatMillis = cursorIeltsProgress.getLong(nextRepeatDateColumn);
            firstRepeatDate.setTimeInMillis(firstRepeatMillis);
            nextRepeatDate.setTimeInMillis(nextRepeatMillis);
        } else {
            Crashlytics.log("DO NOT cursorIeltsProgress.moveToFirst()");
            // A word with no progress row is treated as being learned, with zero repetitions.
            learning = true;
            repeatCalc = 0;
        }
        cursorIeltsProgress.close();
        progressDbHelper.close();
        // a word without text cannot be used
        if (word.equals("")) {
            throw new NullPointerException();
        }
        Word newWord = new Word(id, moduleResId, levelResId, partOfSpeech, word, audioResId, meaning, examples,
                translation, learning, repeatCalc, firstRepeatDate, nextRepeatDate);
        return newWord;
    }

    /**
     * Maps CEFR level names to ranks: A1 to C2 give 1 to 6, and any other text gives 0, so unknown
     * levels sort first.
     */
    private int levelToIndex(String level) {
        int index;
        switch (level) {
            case "A1":
                index = 1;
                break;
            case "A2":
                index = 2;
                break;
            case "B1":
                index = 3;
                break;
            case "B2":
                index = 4;
                break;
            case "C1":
                index = 5;
                break;
            case "C2":
                index = 6;
                break;
            default:
                index = 0;
        }
        return index;
    }

    /**
     * Turns the listed underscore codes into two-word labels; any other code, such as "noun", is
     * returned unchanged.
     */
    private static String formatPartOfSpeech(String partOfSpeech) {
        switch (partOfSpeech) {
            case "cardinal_number":
                partOfSpeech = "cardinal number";
                break;
            case "ordinal_number":
                partOfSpeech = "ordinal number";
                break;
            case "possessive_determiner":
                partOfSpeech = "possessive determiner";
                break;
            case "relative_adverb":
                partOfSpeech = "relative adverb";
                break;
            case "relative_pronoun":
                partOfSpeech = "relative pronoun";
                break;
            case "interrogative_adverb":
                partOfSpeech = "interrogative adverb";
                break;
            case "interrogative_pronoun":
                partOfSpeech = "interrogative pronoun";
                break;
            case "possessive_pronoun":
                partOfSpeech = "possessive pronoun";
                break;
            case "relative_determiner":
                partOfSpeech = "relative determiner";
                break;
            case "plural_noun":
                partOfSpeech = "plural noun";
                break;
            case "proper_noun":
                partOfSpeech = "proper noun";
                break;
        }
        return partOfSpeech;
    }

    /**
     * Orders words by level rank, lowest first. A2 against C1 gives 2 - 5 = -3, so the A2 word
     * comes first. It depends on IeltsApp.getContext() being available and on the level resource
     * ids being valid strings.
     */
    @Override
    public int compareTo(Word word) {
        Context context;
        context = IeltsApp.getContext();
        int firstLevel = levelToIndex(context.getResources().getString(this.getLevelResId()));
        int secondLevel = levelToIndex(context.getResources().getString(word.getLevelResId()));
        int comparisonResult = firstLevel - secondLevel;
        return comparisonResult;
    }

    /**
     * Returns "" without touching any database for words in the my-vocabulary module. Otherwise it
     * reads the transcription table in its own file at version 1 and also stores the result in the
     * transcription field.
     */
    public String loadTranscription(Context context, int wordId, int moduleResId) {
        transcription = "";
        if (moduleResId != R.string.ielts_my_vocabulary_module) {
            try {//search for transcription
                DatabaseHelper db = new DatabaseHelper(context, "ielts_words_transcriptions.db", 1);
                SQLiteDatabase innerDb = db.getWritableDatabase();
                Cursor cursorIeltsTranscriptions = innerDb.query("ielts_words_transcriptions", null,
                        "_id = ?",
                        new String[]{Integer.toString(wordId)},
                        null, null, null
                );
                //get collumns position
                int transcriptionCollumn = cursorIeltsTranscriptions.getColumnIndex("transcription");
                // search transcription
                if (cursorIeltsTranscriptions.moveToFirst()) {
                    transcription = cursorIeltsTranscriptions.getString(transcriptionCollumn);
                }
                cursorIeltsTranscriptions.close();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return transcription;
    }

    /**
     * Reads only the next_repeat_date column of the progress row; without a row, the current time
     * is returned.
     */
    public Calendar loadNextRepeatDate(Context context, int wordId, String progressDbName,int progressDbVersion, String progressDbTableName) {
        Calendar nextRepeatDate;
        DatabaseHelper db = new DatabaseHelper(context, progressDbName, progressDbVersion);
        SQLiteDatabase innerDb = db.getWritableDatabase();
        Cursor cursorIeltsProgress = innerDb.query(progressDbTableName, null,
                "_id = ?",
                new String[]{Integer.toString(wordId)},
                null, null, null
        );
        //get collumns position
        int nextRepeatDataCollumn = cursorIeltsProgress.getColumnIndex("next_repeat_date");
        //search for learning progress
        nextRepeatDate = Calendar.getInstance();
        if (cursorIeltsProgress.moveToFirst()) {
            //get next repeat date for continuing learning process
            nextRepeatDate.setTimeInMillis(cursorIeltsProgress.getLong(nextRepeatDataCollumn));
        }
        cursorIeltsProgress.close();
        db.close();
        return nextRepeatDate;
    }

    /**
     * Changes only the in-memory count; updateRepeatCalc is what writes it to the database.
     */
    public void setRepeatCalc(int repeatCalc) {
        this.repeatCalc = repeatCalc;
    }

    /**
     * Writes the count to an existing progress row. When no row has this _id, nothing is written
     * and no row is created.
     */
    public void updateRepeatCalc(Context context, int wordId, int repeatCalc, String progressDbName,int progressDbVersion, String progressDbTableName) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, progressDbName, progressDbVersion);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(progressDbTableName, null,
                "_id = ?",
                new String[]{Integer.toString(wordId)},
                null, null, null
        );
        // The query only checks that the row exists; db.update would also affect zero rows if it
        // were missing.
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("repeat_calc", repeatCalc);
            db.update(progressDbTableName, values,
                    "_id = ?",
                    new String[]{Integer.toString(wordId)});
        }
        cursor.close();
        dbHelper.close();
    }

    /**
     * Stores the date as epoch milliseconds in first_repeat_date, and only for an existing row.
     * The in-memory firstRepeatDate field is not changed.
     */
    public void updateFirstRepeatDate(Context context, int wordId, long firstRepeatDate, String progressDbName,int progressDbVersion, String progressDbTableName) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, progressDbName, progressDbVersion);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(progressDbTableName, null,
                "_id = ?",
                new String[]{Integer.toString(wordId)},
                null, null, null
        );
        if (cursor.moveToFirst()) {
            //save new one
            ContentValues values = new ContentValues();
            values.put("first_repeat_date", firstRepeatDate);
            db.update(progressDbTableName, values,
                    "_id = ?",
                    new String[]{Integer.toString(wordId)});
        }
        cursor.close();
        dbHelper.close();
    }

    /**
     * Writes to the "ielts_words" table of "ielts_words_2.db" at version 1, whatever words
     * database the Word was loaded from.
     */
    public void updateTranslation(Context context, int wordId, String newTranslation) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, "ielts_words_2.db", 1);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query("ielts_words", null,
                "_id = ?",
                new String[]{Integer.toString(wordId)},
                null, null, null
        );
        // update
        String currentLanguage = "";
        Resources res = Resources.getSystem();
        Configuration config = res.getConfiguration();
        Locale deviceLanguage = config.locale;
        // The column name is built much as in getMeaningColumnIndex: Ukrainian becomes "ua", and
        // other listed languages use their code without underscores. An unlisted language leaves
        // the suffix empty, so the name becomes "translation_".
        if (deviceLanguage.getLanguage().equals("uk")) {
            // Ukrainian
            currentLanguage = "ua";
        } else {
            // other supported languages
            if (DatabaseHelper.isTranslationAvailable()) {
                currentLanguage = deviceLanguage.getLanguage().replace("_","");
            }
        }
        String translationName = "translation_" + currentLanguage;
        // A failure during the update is printed and ignored, so the caller cannot tell whether
        // the new translation was saved.
        if (cursor.moveToFirst()) {
            try {
                ContentValues values = new ContentValues();
                values.put(translationName, newTranslation);
                db.update("ielts_words", values,
                        "_id = ?",
                        new String[]{Integer.toString(wordId)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        dbHelper.close();
    }

    /**
     * Saves the flag as 1 or 0 in is_learning, matching how loadWord reads it back, and only when
     * the row exists.
     */
    public void updateLearning(Context context, int wordId, boolean learning, String progressDbName,int progressDbVersion, String progressDbTableName) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, progressDbName, progressDbVersion);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(progressDbTableName, null,
                "_id = ?",
                new String[]{Integer.toString(wordId)},
                null, null, null
        );
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("is_learning", learning ? 1 : 0);
            db.update(progressDbTableName, values,
                    "_id = ?",
                    new String[]{Integer.toString(wordId)});
        }
        cursor.close();
        dbHelper.close();
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setNextRepeatDate(Calendar nextRepeatDate) {
        this.nextRepeatDate = nextRepeatDate;
    }

    public void setLearning(boolean learning) {
        this.learning = learning;
    }

    /**
     * Reads repeat_calc straight from the progress table, ignoring the in-memory field; 0 means
     * either no row or a stored zero.
     */
    public int loadRepeatCalc(Context context, int wordId, String progressDbName,int progressDbVersion, String progressDbTableName) {
        int repeatCalc = 0; // no data
        DatabaseHelper DH = new DatabaseHelper(context, progressDbName, progressDbVersion);
        SQLiteDatabase db = DH.getWritableDatabase();
        Cursor cursor = db.query(progressDbTableName, null,
                "_id = ?",
                new String[]{Integer.toString(wordId)},
                null, null, null
        );
        //get collumns position
        int repeatCalcCollumn = cursor.getColumnIndex("repeat_calc");
        //search for progress
        if (cursor.moveToFirst()) {
            //get stored repeat count
            repeatCalc = cursor.getInt(repeatCalcCollumn);
        }
        cursor.close();
        DH.close();
        return repeatCalc;
    }

    /**
     * Math.random() lies in [0, 1), so the index lies in 0..length-1. With 3 examples and 0.7, the
     * index is (int) 2.1 = 2. At least one example is required: an empty array gives an
     * out-of-bounds index 0, and null throws.
     */
    public String randomExample() {
        int randomIndex = (int) (Math.random() * examples.length);
        return examples[randomIndex];
    }

    public void setAudioResId(int audioResId) {
        this.audioResId = audioResId;
    }

    /**
     * Stores epoch milliseconds in next_repeat_date for an existing row only; setNextRepeatDate
     * must be called separately to keep the in-memory value in step.
     */
    public void updateNextRepeatDate(Context context, int wordId, long nextRepeatDate, String progressDbName,int progressDbVersion, String progressDbTableName) {
        DatabaseHelper dbHelper = new DatabaseHelper(context, progressDbName, progressDbVersion);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(progressDbTableName, null,
                "_id = ?",
                new String[]{Integer.toString(wordId)},
                null, null, null
        );
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("next_repeat_date", nextRepeatDate);
            db.update(progressDbTableName, values,
                    "_id = ?",
                    new String[]{Integer.toString(wordId)});
        }
        cursor.close();
        dbHelper.close();
    }

    public String[] getExamples() {
        return examples;
    }

    /**
     * Splits on "~" and takes the first part: "a~b~c" gives "a", and text without "~" is returned
     * whole. A null translation throws.
     */
    public String getFirstTranslation() {
        String text = translation;
        ArrayList<String> allMeanings = new ArrayList<String>(Arrays.asList(text.split("~")));
        return allMeanings.get(0);
    }

    public int getWordId() {
        return wordId;
    }

    public String getMeaning() {
        return meaning;
    }

    public int getModuleResId() {
        return moduleResId;
    }

    public Calendar getNextRepeatDate() {
        return nextRepeatDate;
    }

    public String getPartOfSpeech() {
        return partOfSpeech;
    }

    public int getRepeatCalc() {
        return repeatCalc;
    }

    public int getAudioResId() {
        return audioResId;
    }

    public int getLevelResId() {
        return levelResId;
    }

    /**
     * Takes the last part after splitting on "~": "a~b~c" gives "c". Trailing empty parts are
     * dropped by split, so "a~" gives "a".
     */
    public String getLastTranslation() {
        String text = translation;
        ArrayList<String> allMeanings = new ArrayList<String>(Arrays.asList(text.split("~")));
        return allMeanings.get(allMeanings.size() - 1);
    }

    public String getWord() {
        return word;
    }

    /**
     * Counts the parts after splitting on "~". Trailing empty parts are dropped, so "a~" gives
     * false while "~a" gives true. A null translation is caught and reported as false.
     */
    public boolean hasMultipleTranslations() {
        try {
            String text = translation;
            ArrayList<String> allMeanings = new ArrayList<String>(Arrays.asList(text.split("~")));
            if (allMeanings.size() > 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isLearning() {
        return learning;
    }
}
