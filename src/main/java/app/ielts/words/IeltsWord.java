/*
 * Holds one vocabulary card and moves its data between SQLite files opened through
 * AssetDatabaseHelper. The static load reads a word row by _id, turns its module, level and audio
 * names into Android resource IDs, and picks a translation column from the system language. It
 * then reads learning state, repetition count and dates from a separate progress table. The update
 * methods each write one column of an existing row and never insert, and the load methods re-read
 * a single stored value. Each database method opens its own helper instead of keeping a connection
 * in the object. Translations are one string whose entries are separated by '~'.
 */
package app.ielts.words;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.anim.AppContextProvider;

import com.veltario.ielts.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class IeltsWord implements Serializable, Comparable<IeltsWord> {

    /**
     * Row key shared by the words table and the progress table; every query and update here
     * selects on _id equal to it.
     */
    private int id;
    /**
     * String resource ID built from the row's module name, or 0 when no string resource of that
     * name exists.
     */
    private int moduleResId;
    /**
     * String resource ID for the level label; compareTo reads the label text back and ranks it, so
     * the text must be one of A1 to C2 to rank above 0.
     */
    private int levelResId;
    private String partOfSpeech;
    private String meaning;
    /**
     * Raw resource ID from getRawResourceId: 0 when the name is not found, 1234 when an exception
     * was caught.
     */
    private int audioResId;

    /**
     * Not set by the constructor, so it stays null until loadTranscription fills it.
     */
    private String transcription;

    private String word;
    /**
     * Leading non-empty example columns in order, at most nine.
     */
    private String[] examples;
    /**
     * Whole text of the chosen translation column; hasMultipleTranslations and the get*Translation
     * methods split it on '~'.
     */
    private String translations;
    private boolean learning;

    // calculation of repetition
    private int repeatCalc;

    /**
     * Built from epoch milliseconds stored in the progress table, or set to the load time when no
     * progress row exists.
     */
    private Calendar nextRepeatDate;
    /**
     * Set once by the constructor; no method here changes it afterwards.
     */
    private Calendar firstRepeatDate;

    /**
     * Keeps every argument as given, arrays and Calendars by reference, so later changes to those
     * objects show through this one.
     */
    public IeltsWord(int id, int moduleResId, int levelResId, String partOfSpeech, String word,
                     int audioResId, String meaning, String[] examples, String translations, boolean isLearning,
                     int repeatCalc, Calendar firstRepeatDate, Calendar nextRepeatDate) {
        this.id = id;
        this.moduleResId = moduleResId;
        this.levelResId = levelResId;
        this.partOfSpeech = partOfSpeech;
        this.meaning = meaning;
        this.audioResId = audioResId;
        this.word = word;
        this.examples = examples;
        this.translations = translations;
        this.learning = isLearning;
        this.repeatCalc = repeatCalc;
        this.firstRepeatDate = firstRepeatDate;
        this.nextRepeatDate = nextRepeatDate;
    }

    /**
     *
     * It checks whether the raw resource exists in the application
     * If the resource is found, then its ID is returned, otherwise 1234
     * The exception is also handled here, in case if anything goes wrong
     *
     * @param context - context
     * @param rawName - the name of the resource as a string (or source ID)
     *
     */
    private static int getRawResourceId(Context context, String rawName) {
        int resourceId;
        try {
            // getIdentifier returns 0 for an unknown name instead of throwing, so 1234 appears
            // only when an exception is caught, for example from a null context.
            resourceId = context.getResources().getIdentifier(rawName , "raw", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            resourceId = 1234;
        }
        return resourceId;
    }

    /**
     * Chooses which column of {@code c} represents the word meaning based on user's language
     * and the given {@code databaseFile}
     */
    private static int getMeaningColumnIndex(Cursor c, String databaseFile) {
        // search for translation of the user's language
        String lang = Resources.getSystem().getConfiguration().locale.getLanguage();

        // default choice is the 'meaning' column
        int getTranslationIndex = c.getColumnIndex("meaning");

        // the 'meaning' column is always used for user's own words
        if (databaseFile.equals("ielts_words_my_1.db")) {
            getTranslationIndex = c.getColumnIndex("meaning");
            return getTranslationIndex;
        }

        // "uk" must be tested first because it is also in the supported list and its column is
        // named translation_ua, not translation_uk. For example, "de" reads translation_de, while
        // "en", which is not in the list, keeps the meaning column.
        if(lang.equals("uk")) {
            // for Ukrainian the translation is 'translation_ua'
            getTranslationIndex = c.getColumnIndex("translation_ua");
        } else if (AssetDatabaseHelper.isLanguageSupported()) {
            // for the other supported languages the column is 'translation_' + language
            String column = "translation_" + lang.replace("_", "");

            // getColumnIndex returns -1 when the file has no column of that name.
            getTranslationIndex = c.getColumnIndex(column);
        }

        return getTranslationIndex;
    }

    /**
     * Ranks CEFR labels from 1 (A1) to 6 (C2); any other text gives 0, which sorts before A1 in
     * compareTo. A null argument throws at the switch.
     */
    private int getLevelRank(String language_level) {
        int levelRank;

        switch (language_level) {
            case "A1":
                levelRank = 1;
                break;

            case "A2":
                levelRank = 2;
                break;

            case "B1":
                levelRank = 3;
                break;

            case "B2":
                levelRank = 4;
                break;

            case "C1":
                levelRank = 5;
                break;

            case "C2":
                levelRank = 6;
                break;

            default:
                levelRank = 0;
                break;
        }

        return levelRank;
    }

    /**
     * Only the eleven listed values get their underscore replaced; anything else is returned
     * unchanged, and a null argument throws on the first equals call.
     */
    private static String formatPartOfSpeech(String function){
        // underscore to space
        if(function.equals("cardinal_number")){
            function = "cardinal number";
        } else if(function.equals("ordinal_number")){
            function = "ordinal number";
        } else if(function.equals("possessive_determiner")){
            function = "possessive determiner";
        } else if(function.equals("relative_adverb")){
            function = "relative adverb";

        } else if(function.equals("relative_pronoun")){
            function = "relative pronoun";

        } else if(function.equals("interrogative_adverb")){
            function = "interrogative adverb";

        } else if(function.equals("interrogative_pronoun")){
            function = "interrogative pronoun";

        } else if(function.equals("possessive_pronoun")){
            function = "possessive pronoun";

        } else if(function.equals("relative_determiner")){
            function = "relative determiner";

        } else if(function.equals("plural_noun")){
            function = "plural noun";

        } else if(function.equals("proper_noun")){
            function = "proper noun";
        }

        return function;
    }

    /**
     * Opens and closes the words database completely before opening the progress database, so only
     * one of the two helpers created here is open at a time.
     */
    public static IeltsWord load(final Context context,
                                 final String wordsDatabaseFile, final int wordsDatabaseVersion, final String wordsTableName,
                                 final String progressDatabaseFile, final int progressDatabaseVersion, final String progressTableName,
                                 final int id) {
        int ieltsId;
        int ieltsModuleResId;
        int ieltsLevelResId;
        String ieltsFunction;
        String ieltsWord;
        int ieltsAudioResId;
        String ieltsMeaning;
        String[] ieltsExamples;
        String ieltsTranslations;

        // load module and other info
        // open database with words

        AssetDatabaseHelper wordsDatabase = new AssetDatabaseHelper(context, wordsDatabaseFile, wordsDatabaseVersion);

        // The helper's constructor has already copied the file from assets if it was absent and
        // opened it, so this returns the prepared file.
        SQLiteDatabase database = wordsDatabase.getReadableDatabase();

        String selection = "_id = ?";
        String[] selectionArgs = {Integer.toString(id)};
        // Passing null columns fetches every column, which the index lookups below rely on; only
        // the first matching row is used.
        Cursor cursorIelts = database.query(wordsTableName, null, selection, selectionArgs, null, null, null);
        int getIndexId = cursorIelts.getColumnIndex("_id");
        int getIndexModule = cursorIelts.getColumnIndex("ielts_module");
        int getIndexLevel = cursorIelts.getColumnIndex("language_level");
        int getIndexFunction = cursorIelts.getColumnIndex("part_of_speech");
        int getIndexWord = cursorIelts.getColumnIndex("word");
        int getIndexAudio = cursorIelts.getColumnIndex("audio");
        int getIndexMeaning = cursorIelts.getColumnIndex("meaning");
        // Nine fixed slots for example_1 to example_9, read in this order below.
        int[] exampleIndexes = new int[9];
        exampleIndexes[0] = cursorIelts.getColumnIndex("example_1");
        exampleIndexes[1] = cursorIelts.getColumnIndex("example_2");
        exampleIndexes[2] = cursorIelts.getColumnIndex("example_3");
        exampleIndexes[3] = cursorIelts.getColumnIndex("example_4");
        exampleIndexes[4] = cursorIelts.getColumnIndex("example_5");
        exampleIndexes[5] = cursorIelts.getColumnIndex("example_6");
        exampleIndexes[6] = cursorIelts.getColumnIndex("example_7");
        exampleIndexes[7] = cursorIelts.getColumnIndex("example_8");
        exampleIndexes[8] = cursorIelts.getColumnIndex("example_9");

        // Needs only the column names, so it can run before the cursor is positioned.
        int getTranslationIndex = getMeaningColumnIndex(cursorIelts, wordsDatabaseFile);

        // process only if have it in cursor
        if (cursorIelts.moveToFirst()) {
            ieltsId = cursorIelts.getInt(getIndexId);

            String module = cursorIelts.getString(getIndexModule);
            // For example, module "academic" becomes the name ielts_academic_module and its
            // R.string ID; an unmatched name gives 0.
            ieltsModuleResId = context.getResources().getIdentifier("ielts_" + module + "_module", "string", context.getPackageName());

            String level = cursorIelts.getString(getIndexLevel);
            // For example, level "B1" resolves to language_level_B1, the same resource the
            // missing-row branch uses.
            ieltsLevelResId = context.getResources().getIdentifier("language_level_" + level, "string", context.getPackageName());

            ieltsFunction = formatPartOfSpeech(cursorIelts.getString(getIndexFunction));

            ieltsWord = cursorIelts.getString(getIndexWord);

            ieltsAudioResId = getRawResourceId(context, cursorIelts.getString(getIndexAudio));

            ieltsMeaning = cursorIelts.getString(getIndexMeaning);

            // Holds the same value as meaning when getMeaningColumnIndex kept the meaning column,
            // as it does for the own-words file.
            ieltsTranslations = cursorIelts.getString(getTranslationIndex);

            List<String> examplesList = new ArrayList<>();
            // Stops at the first null or empty example, so with example_1 and example_3 filled and
            // example_2 empty, only example_1 is kept.
            for (int exampleIndex : exampleIndexes) {
                if (cursorIelts.getString(exampleIndex)==null || cursorIelts.getString(exampleIndex).equals("")) {
                    break;
                } else {
                    examplesList.add(cursorIelts.getString(exampleIndex));
                }
            }

            ieltsExamples = examplesList.toArray(new String[0]);

        } else {
            // report the missing row and fall back to defaults
            FirebaseCrashlytics.getInstance().log("DO NOT cursorIelts.moveToFirst()");
            // The word stays empty here, so load still ends by throwing at the empty-word check;
            // these defaults keep every local definitely assigned, as Java requires.
            ieltsId = id;
            ieltsModuleResId = R.string.ielts_academic_module;
            ieltsLevelResId = R.string.language_level_B1;
            ieltsFunction = "noun";
            ieltsWord = "";
            ieltsAudioResId = 1234;
            ieltsMeaning = "";
            ieltsExamples = null;
            ieltsTranslations = "";
        }
        cursorIelts.close();

        // Closed before the progress helper is created, so this method never has both files open
        // together.
        wordsDatabase.close();

        // load isLearning, repeat_calc, first repeat date, and next repeat date
        // open database with words-progress

        AssetDatabaseHelper progressDatabase = new AssetDatabaseHelper(context, progressDatabaseFile, progressDatabaseVersion);

        SQLiteDatabase databaseProgress = progressDatabase.getWritableDatabase();

        String selectionProgress = "_id = ?";
        String[] selectionArgsProgress = {Integer.toString(id)};
        Cursor cursorIeltsProgress = databaseProgress.query(progressTableName, null, selectionProgress, selectionArgsProgress, null, null, null);
        int getIsLearning = cursorIeltsProgress.getColumnIndex("is_learning");
        int getRepeatCalc = cursorIeltsProgress.getColumnIndex("repeat_calc");
        int getFirstRepeatDate = cursorIeltsProgress.getColumnIndex("first_repeat_date");
        int getNextRepeatDate = cursorIeltsProgress.getColumnIndex("next_repeat_date");

        // process only if have it in cursor
        boolean isLearning = true;
        // Defaults for a missing progress row: learning, a count of 0, and both dates set to the
        // current time.
        int repeatCalc = 0;
        Calendar firstRepeatDate = Calendar.getInstance();
        Calendar nextRepeatDate = Calendar.getInstance();

        if (cursorIeltsProgress.moveToFirst()) {

            // Stored as an integer flag; 1 means learning and any other value means not learning.
            isLearning = cursorIeltsProgress.getInt(getIsLearning) == 1;

            repeatCalc = cursorIeltsProgress.getInt(getRepeatCalc);

            // Both date columns hold epoch milliseconds, the same unit the update methods write.
            firstRepeatDate.setTimeInMillis(cursorIeltsProgress.getLong(getFirstRepeatDate));
            nextRepeatDate.setTimeInMillis(cursorIeltsProgress.getLong(getNextRepeatDate));

        } else {
            // report the missing row and keep the defaults
            FirebaseCrashlytics.getInstance().log("DO NOT cursorIeltsProgress.moveToFirst()");
        }
        cursorIeltsProgress.close();

        progressDatabase.close();

        // Checked only after both databases are closed. An empty word, whether from a blank row or
        // from the missing-row branch, ends the call with this exception instead of a card. A null
        // word fails with the same exception type on equals.
        if (ieltsWord.equals("")) {
            // nothing to show on cards
            throw new NullPointerException();
        }

        return new IeltsWord(
                        ieltsId,
                        ieltsModuleResId, ieltsLevelResId,
                        ieltsFunction, ieltsWord,
                        ieltsAudioResId, ieltsMeaning, ieltsExamples,ieltsTranslations,
                        isLearning, repeatCalc, firstRepeatDate,nextRepeatDate);
    }

    public String getWord() {
        return word;
    }

    /**
     * Counts the entries split on '~': "a~b" gives true and "a" gives false. Because split drops
     * trailing empty entries, "a~" gives false, while "~a" yields two entries and gives true. A
     * null translations string throws inside the try and gives false.
     */
    public boolean hasMultipleTranslations() {
        boolean hasMultipleTranslations = false;
        try {
            String[] translations = this.translations.split("~");
            ArrayList<String> translationsArray = new ArrayList<>(Arrays.asList(translations));
            if (translationsArray.size() > 1) {
                hasMultipleTranslations = true;
            }
        } catch (Exception e) {
            hasMultipleTranslations = false;
            e.printStackTrace();
        }

        return hasMultipleTranslations;
    }

    public boolean isLearning() {
        return learning;
    }

    /**
     * Writes to the fixed file ielts_words_2.db, table ielts_words, whatever file load used; the
     * object's translations field is not changed.
     */
    public void updateTranslation(Context context,final int id, String translation) {
        AssetDatabaseHelper ieltsWordsDatabase = new AssetDatabaseHelper(
                context,
                "ielts_words_2.db", 1);

        SQLiteDatabase db = ieltsWordsDatabase.getWritableDatabase();

        String table = "ielts_words";

        String selection = "_id = ?";
        String[] selectionArgs = {Integer.toString(id)};
        Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null);

        String column;
        String lang = Resources.getSystem().getConfiguration().locale.getLanguage();

        // Same column choice as getMeaningColumnIndex, except that an unsupported language names
        // the column translation_ instead of falling back to meaning.
        if (lang.equals("uk")) {
            column = "translation_ua";
        } else if (AssetDatabaseHelper.isLanguageSupported()) {
            column = "translation_" + lang.replace("_","");
        } else {
            column = "translation_";
        }

        // The query only confirms that the row exists, so a missing id writes nothing. Any
        // exception from the update is printed and the method still returns normally.
        if (cursor.moveToFirst()) {
            try {
                ContentValues cv = new ContentValues();
                cv.put(column, translation);

                String whereClause = "_id = ?";
                String[] whereArgs = new String[] {Integer.toString(id)};
                db.update(table, cv, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        ieltsWordsDatabase.close();
    }

    /**
     * Stores date in epoch milliseconds, the unit load reads. Only the stored row changes; the
     * object's firstRepeatDate is not updated.
     */
    public void updateFirstRepeatDate(final Context context, final int id, long date,
                                      final String databaseFile, final int databaseVersion, final String table) {
        AssetDatabaseHelper ieltsProgressDatabase = new AssetDatabaseHelper(context, databaseFile, databaseVersion);

        SQLiteDatabase db = ieltsProgressDatabase.getWritableDatabase();

        String selection = "_id = ?";
        String[] selectionArgs = {Integer.toString(id)};
        Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null);

        // No row for id means no write; these update methods never insert.
        if (cursor.moveToFirst()) {

            ContentValues cv = new ContentValues();
            cv.put("first_repeat_date", date);

            String whereClause = "_id = ?";
            String[] whereArgs = new String[] {Integer.toString(id)};
            db.update(table, cv, whereClause, whereArgs);

        }

        cursor.close();

        ieltsProgressDatabase.close();
    }

    /**
     * Writes 1 for true and 0 for false, matching how load decodes is_learning; setLearning
     * changes the in-memory flag.
     */
    public void updateLearning(final Context context, final int id, boolean isLearning,
                               final String databaseFile, final int databaseVersion, final String table) {
        AssetDatabaseHelper ieltsProgressDatabase = new AssetDatabaseHelper(context, databaseFile, databaseVersion);

        SQLiteDatabase db = ieltsProgressDatabase.getWritableDatabase();

        String selection = "_id = ?";
        String[] selectionArgs = {Integer.toString(id)};
        Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null);

        if (cursor.moveToFirst()) {

            ContentValues cv = new ContentValues();
            int isLearningInt = 0;
            if (isLearning) {
                isLearningInt = 1;
            }
            cv.put("is_learning", isLearningInt);

            String whereClause = "_id = ?";
            String[] whereArgs = new String[] {Integer.toString(id)};
            db.update(table, cv, whereClause, whereArgs);

        }

        cursor.close();

        ieltsProgressDatabase.close();
    }

    /**
     * Changes only this object; updateLearning is what persists the flag.
     */
    public void setLearning(boolean learning) {
        this.learning = learning;
    }

    /**
     * Persists next_repeat_date as epoch milliseconds, for an existing row only; setNextRepeatDate
     * is the in-memory counterpart.
     */
    public void updateNextRepeatDate(final Context context, final int id, long date,
                                     final String databaseFile, final int databaseVersion, final String table) {
        AssetDatabaseHelper ieltsProgressDatabase = new AssetDatabaseHelper(context, databaseFile, databaseVersion);

        SQLiteDatabase db = ieltsProgressDatabase.getWritableDatabase();

        String selection = "_id = ?";
        String[] selectionArgs = {Integer.toString(id)};
        Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null);

        if (cursor.moveToFirst()) {

            ContentValues cv = new ContentValues();
            cv.put("next_repeat_date", date);

            String whereClause = "_id = ?";
            String[] whereArgs = new String[] {Integer.toString(id)};
            db.update(table, cv, whereClause, whereArgs);

        }

        cursor.close();

        ieltsProgressDatabase.close();
    }

    public void setNextRepeatDate(Calendar nextRepeatDate) {
        this.nextRepeatDate = nextRepeatDate;
    }

    public void setRepeatCalc(int repeatCalc) {
        this.repeatCalc = repeatCalc;
    }

    /**
     * Persists repeat_calc for an existing row only; setRepeatCalc changes the field that
     * RepeatCalcComparator sorts on.
     */
    public void updateRepeatCalc(final Context context, final int id, int repeatCalc,
                                 final String databaseFile, final int databaseVersion, final String table) {

        AssetDatabaseHelper ieltsProgressDatabase = new AssetDatabaseHelper(context, databaseFile, databaseVersion);

        SQLiteDatabase db = ieltsProgressDatabase.getWritableDatabase();

        String selection = "_id = ?";
        String[] selectionArgs = {Integer.toString(id)};
        Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null);

        if (cursor.moveToFirst()) {

            ContentValues cv = new ContentValues();
            cv.put("repeat_calc", repeatCalc);

            String whereClause = "_id = ?";
            String[] whereArgs = new String[] {Integer.toString(id)};
            db.update(table, cv, whereClause, whereArgs);

        }

        cursor.close();

        ieltsProgressDatabase.close();
    }

    public void setAudioResId(int audioResId) {
        this.audioResId = audioResId;
    }

    public void setTranslations(String translations) {
        this.translations = translations;
    }

    /**
     * For example, a word at level B2 (rank 4) against one at A1 (rank 1) gives 3, so it sorts
     * after; two unranked labels both give 0 and compare equal. Uses the app-wide context from
     * AppContextProvider because no context is passed in.
     */
    @Override
    public int compareTo(IeltsWord anotherIeltsWord) {
        Context newContext = AppContextProvider.getContext();
        // compare ranks of this object and other object, by their learning levels (ascending)
        return this.getLevelRank(newContext.getResources().getString(this.getLevelResId()))
                - anotherIeltsWord.getLevelRank(newContext.getResources().getString(anotherIeltsWord.getLevelResId()));
    }

    /**
     * Math.random() lies in [0, 1), so the index runs from 0 to length - 1; with three examples,
     * 0.7 gives 2.1 and index 2. An empty or null array has no valid index, and the access throws.
     */
    public String getRandomExample() {
        return examples[(int) (Math.random() * examples.length)];
    }

    public String[] getExamples() {
        return examples;
    }

    /**
     * "a~b" gives "a", and text with no '~' is returned whole. An empty string gives an empty
     * string because split returns a single empty entry.
     */
    public String getFirstTranslation() {
        // get translations in array
        String[] translationsNonArray = this.translations.split("~");
        ArrayList<String> translations = new ArrayList<>(Arrays.asList(translationsNonArray));
        // get the first one
        String translation = translations.get(0);
        return translation;
    }

    public int getId() {
        return id;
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

    /**
     * Returns the stored date without touching the field; with no row it returns the current time.
     */
    public Calendar loadNextRepeatDate(final Context context, final int id,
                                       final String databaseFile, final int databaseVersion, final String table) {
        AssetDatabaseHelper ieltsWordsProgressDatabase = new AssetDatabaseHelper(context, databaseFile, databaseVersion);

        SQLiteDatabase database = ieltsWordsProgressDatabase.getWritableDatabase();

        String selection = "_id = ?";
        String[] selectionArgs = {Integer.toString(id)};
        Cursor cursorIelts = database.query(table, null, selection, selectionArgs, null, null, null);

        int getIndexNextRepeatDate = cursorIelts.getColumnIndex("next_repeat_date");

        Calendar nextRepeatDate = Calendar.getInstance();
        if (cursorIelts.moveToFirst()) {
            long nextRepeat = cursorIelts.getLong(getIndexNextRepeatDate);
            nextRepeatDate.setTimeInMillis(nextRepeat);

        }
        cursorIelts.close();

        ieltsWordsProgressDatabase.close();

        return nextRepeatDate;
    }

    public String getPartOfSpeech() {
        return partOfSpeech;
    }

    public int getRepeatCalc() {
        return repeatCalc;
    }

    /**
     * Returns 0 when no row exists; the field is not updated.
     */
    public int loadRepeatCalc(final Context context, final int id, final String databaseFile,
                              final int databaseVersion, final String table) {
        AssetDatabaseHelper ieltsWordsProgressDatabase
                = new AssetDatabaseHelper(context, databaseFile, databaseVersion);

        SQLiteDatabase database = ieltsWordsProgressDatabase.getWritableDatabase();

        String selection = "_id = ?";
        String[] selectionArgs = {Integer.toString(id)};
        Cursor cursorIelts = database.query(table, null, selection, selectionArgs, null, null, null);

        int getIndexRepeatCalc = cursorIelts.getColumnIndex("repeat_calc");

        int currentRepeatCalc = 0;
        if (cursorIelts.moveToFirst()) {
            currentRepeatCalc = cursorIelts.getInt(getIndexRepeatCalc);

        }
        cursorIelts.close();
        ieltsWordsProgressDatabase.close();

        return currentRepeatCalc;
    }

    public int getAudioResId() {
        return audioResId;
    }

    public int getLevelResId() {
        return levelResId;
    }

    /**
     * Own-vocabulary words skip the lookup and get "". Otherwise the field is reset to "" first,
     * so a missing row or a caught exception also leaves "", while a stored null transcription
     * becomes null.
     */
    public String loadTranscription(final Context context, final int id, final int moduleResId) {
        transcription = "";

        if (moduleResId != R.string.ielts_my_vocabulary_module) {
        // **** **** **** **** **** **** **** **** **** **** - load transcription of the word
            try {
                AssetDatabaseHelper transcriptionDatabase
                        = new AssetDatabaseHelper(context,
                        "ielts_words_transcriptions.db", 1);
                SQLiteDatabase databaseTranscription = transcriptionDatabase.getWritableDatabase();
                String tableTranscription = "ielts_words_transcriptions";

                String selectionTranscription = "_id = ?";
                String[] selectionArgsTranscription = {Integer.toString(id)};
                Cursor cursorIeltsTranscription
                        = databaseTranscription.query(tableTranscription,
                        null, selectionTranscription, selectionArgsTranscription,
                        null, null,null);

                int getIndexTranscription = cursorIeltsTranscription.getColumnIndex("transcription");

                if (cursorIeltsTranscription.moveToFirst()) {
                    // transcription of the word
                    transcription = cursorIeltsTranscription.getString(getIndexTranscription);

                }

                cursorIeltsTranscription.close();

                transcriptionDatabase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return transcription;
    }

    /**
     * "a~b~c" gives "c". Since split drops trailing empty entries, "a~b~" gives "b", and text
     * without '~' is returned whole.
     */
    public String getLastTranslation() {
        String lastTranslation;
        // get all translations in an array
        String[] translationsNonArray = this.translations.split("~");
        ArrayList<String> translations = new ArrayList<>(Arrays.asList(translationsNonArray));
        // get last of them
        lastTranslation = translations.get(translations.size() - 1);
        return lastTranslation;
    }
}
