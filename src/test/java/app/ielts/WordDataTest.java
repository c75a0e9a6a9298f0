/*
 * Robolectric tests that run the word, progress, test, statistics, repeat-list and edit code
 * against the asset databases in the app's storage. setUp makes AsyncTask work run inline, and
 * finishTasks drains the main looper so results posted back by the tasks are delivered. The
 * helpers load one word, write a progress row directly and read the first column of a query as
 * strings, so each test can set up rows and check the outcome with SQL.
 */
package app.ielts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Toast;

import com.veltario.ielts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ielts.tasks.RepeatListLauncher;
import app.ielts.tasks.StatsLauncher;
import app.ielts.tasks.TestBuilderTask;
import app.ielts.tasks.UpdateLauncher;
import app.ielts.words.AssetDatabaseHelper;
import app.ielts.words.IeltsWord;
import app.model.ProgressData;
import app.model.UserData;

/** The data layer on the shipped asset databases: words, tests, stats, repeat lists, edits. */
@RunWith(RobolectricTestRunner.class)
public class WordDataTest {
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86_400_000L;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // With this executor the background half of each AsyncTask runs inside execute on the
        // calling thread; only the result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Lets the background tasks started by a test finish, so the next test can start them again. */
    @After
    public void finishTasks() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IeltsWord load(int id) {
        // Words database and table, the progress database and table, and version 1 of each,
        // followed by the word id.
        return IeltsWord.load(context, "ielts_words_2.db", 1, "ielts_words",
                "ielts_words_progress.db", 1, "ielts_words_progress", id);
    }

    /**
     * Writes a progress row without going through IeltsWord, so dates can be set relative to now:
     * learning flag, repeat counter and the first and next repeat times in milliseconds.
     */
    private void setProgress(int id, int learning, int repeatCalc, long first, long next) {
        ContentValues values = new ContentValues();
        values.put("is_learning", learning);
        values.put("repeat_calc", repeatCalc);
        values.put("first_repeat_date", first);
        values.put("next_repeat_date", next);
        AssetDatabaseHelper helper = new AssetDatabaseHelper(context, "ielts_words_progress.db", 1);
        // The id is passed as a string argument to the placeholder.
        helper.getWritableDatabase().update("ielts_words_progress", values, "_id = ?", new String[]{"" + id});
        helper.close();
    }

    /**
     * Returns the first column of every row as a string; the list is empty when no row matches.
     */
    private List<String> column(String db, String sql, String... args) {
        AssetDatabaseHelper helper = new AssetDatabaseHelper(context, db, 1);
        Cursor c = helper.getReadableDatabase().rawQuery(sql, args);
        List<String> values = new ArrayList<>();
        while (c.moveToNext()) values.add(c.getString(0));
        c.close();
        helper.close();
        return values;
    }

    @Test
    public void wordLoadsWithTranslationExamplesLevelAndTranscription() {
        IeltsWord word = load(0);
        assertEquals("book", word.getMeaning());
        assertEquals("a set of printed pages fixed together inside a cover", word.getWord());
        assertEquals(2, word.getExamples().length);
        assertEquals(R.string.language_level_A1, word.getLevelResId());
        assertEquals(R.string.ielts_academic_module, word.getModuleResId());
        assertEquals("book", word.getFirstTranslation());
        // The transcription comes from a separate load that takes the word id and its module
        // resource id.
        assertEquals("/bʊk/", word.loadTranscription(context, 0, word.getModuleResId()));
        assertTrue(word.isLearning());
    }

    @Test
    public void progressUpdatesPersistAndWordsSortByLevel() {
        IeltsWord word = load(80);
        word.updateRepeatCalc(context, 80, 3, "ielts_words_progress.db", 1, "ielts_words_progress");
        word.updateLearning(context, 80, false, "ielts_words_progress.db", 1, "ielts_words_progress");
        // A fresh load reads the rows again, so these checks see what was written, not the
        // object's memory.
        IeltsWord again = load(80);
        assertEquals(3, again.getRepeatCalc());
        assertFalse(again.isLearning());

        List<IeltsWord> words = new ArrayList<>();
        words.add(load(149));
        words.add(load(0));
        words.add(load(40));
        // The ids are added out of order; the expected 0, 40, 149 is the order IeltsWord's natural
        // ordering must give.
        Collections.sort(words);
        assertEquals(0, words.get(0).getId());
        assertEquals(40, words.get(1).getId());
        assertEquals(149, words.get(2).getId());
    }

    @Test
    public void testBuilderWritesWholeTestsPerLevel() {
        // a 26th B1 word: the level's count is no longer a multiple of the 25 questions of a test
        AssetDatabaseHelper words = new AssetDatabaseHelper(context, "ielts_words_2.db", 1);
        // The row is written straight to the words database before the builder runs, so the
        // builder sees 26 B1 words.
        words.getWritableDatabase().execSQL("INSERT INTO ielts_words (_id, ielts_module, language_level,"
                + " part_of_speech, word, meaning, example_1) VALUES (150, 'general', 'B1', 'noun', 'x', 'y', 'z')");
        words.close();

        // Runs through to the end here because of the inline executor.
        new TestBuilderTask(context).execute();

        // One row per level as id|level|price|open: only A1 is open, and B1 still has a single
        // test, so the 26th word makes no partial test.
        assertEquals(List.of("0|A1|5|1", "1|A2|10|0", "2|B1|15|0", "3|B2|25|0", "4|C1|35|0", "5|C2|50|0"),
                column("tests.db", "SELECT _id || '|' || test_language_level || '|' || test_price || '|' || test_is_open"
                        + " FROM tests_context ORDER BY _id"));
        // Collects the 25 question columns of the A2 test; they must be exactly the ids of the A2
        // words, each asked and no other.
        Set<String> a2Questions = new HashSet<>();
        for (int i = 0; i < 25; i++) {
            a2Questions.addAll(column("tests.db", "SELECT test_question_" + i + " FROM tests_meaning WHERE _id = 1"));
        }
        assertEquals(new HashSet<>(column("ielts_words_2.db", "SELECT _id FROM ielts_words WHERE language_level = 'A2'")),
                a2Questions);
    }

    @Test
    public void statsCountLearningLearnedMasteredAndToday() {
        long now = System.currentTimeMillis();
        // Word 1's first repeat is now, word 2's a day ago and word 3's three days ago, which is
        // where one review each for today, yesterday and three days ago comes from.
        setProgress(1, 1, 2, now, now + DAY);
        setProgress(2, 1, 10, now - DAY, now + DAY);
        // Word 3 has the highest counter and is the only one of the three set to not learning.
        setProgress(3, 0, 12, now - 3 * DAY, now + DAY);

        StatsLauncher.start(context);
        // Delivers the results StatsLauncher posts back, which are then read from storage.
        shadowOf(Looper.getMainLooper()).idle();

        ProgressData stats = ProgressData.loadProgress(context);
        assertEquals(149, stats.getLearningCount());
        assertEquals(2, stats.getLearnedCount());
        assertEquals(1, stats.getMasteredCount());
        assertEquals(1, stats.getReviewedToday());
        assertEquals(1, stats.getReviewedYesterday());
        assertEquals(1, stats.getReviewedThreeDaysAgo());
    }

    @Test
    public void repeatListsTakeOnlyDueLearningWords() {
        long now = System.currentTimeMillis();
        // Word 3 is due with a low counter, word 4 is not due, word 5 is due with counter 7, word
        // 6 is due but no longer learning, and word 7 is due with counter 11.
        setProgress(3, 1, 2, now - 2 * DAY, now - DAY);
        setProgress(4, 1, 2, now - 2 * DAY, now + DAY);
        setProgress(5, 1, 7, now - 9 * DAY, now - DAY);
        setProgress(6, 0, 2, now - 2 * DAY, now - DAY);
        setProgress(7, 1, 11, now - 30 * DAY, now - DAY);
        AssetDatabaseHelper my = new AssetDatabaseHelper(context, "ielts_words_my_1.db", 1);
        // An own word whose headword has two words, added to see what the launcher does with it.
        my.getWritableDatabase().execSQL("INSERT INTO ielts_words_my (_id, part_of_speech, word, meaning, example_1)"
                + " VALUES (0, 'noun', 'a headword of two words', 'two words', 'e')");
        my.close();

        RepeatListLauncher.start(context);
        // The lists are reloaded from storage, where the launcher saves them.
        UserData.load(context);

        // Only word 3 reaches the study list and only word 5 the review list; words 4, 6 and 7 are
        // in neither.
        assertEquals(1, UserData.instance.getStudyWords().size());
        assertEquals(3, UserData.instance.getStudyWords().get(0).getId());
        assertEquals(1, UserData.instance.getReviewWords().size());
        assertEquals(5, UserData.instance.getReviewWords().get(0).getId());
        // The own word's table ends up with no rows at all.
        assertEquals(List.of(), column("ielts_words_my_1.db", "SELECT meaning FROM ielts_words_my"));
    }

    @Test
    public void ownWordsFillingTheShortListLeaveTheLongListToTheMainWords() {
        long now = System.currentTimeMillis();
        UserData.instance = new UserData();
        // Saved before the launcher runs so that it reads a period of one day.
        UserData.instance.setDaysOfPeriod(1);
        UserData.save(context);
        AssetDatabaseHelper my = new AssetDatabaseHelper(context, "ielts_words_my_1.db", 1);
        AssetDatabaseHelper myProgress = new AssetDatabaseHelper(context, "ielts_words_my_progress_1.db", 1);
        for (int id = 0; id < 4; id++) {
            my.getWritableDatabase().execSQL("INSERT INTO ielts_words_my (_id, part_of_speech, word, meaning, example_1)"
                    + " VALUES (?, 'noun', 'a word', 'own', 'own')", new Object[]{id});
            // Each own progress row is learning, counter 2 and due since yesterday, like word 3 in
            // the test above.
            myProgress.getWritableDatabase().execSQL("INSERT INTO ielts_words_my_progress VALUES (?, 1, 2, ?, ?)",
                    new Object[]{id, now - 2 * DAY, now - DAY});
        }
        my.close();
        myProgress.close();
        // A main word due with counter 7, the same case as word 5 above.
        setProgress(40, 1, 7, now - 9 * DAY, now - DAY);

        RepeatListLauncher.start(context);
        UserData.load(context);

        // The review list holds only word 40, so the own words are not in it.
        assertEquals(1, UserData.instance.getReviewWords().size());
        assertEquals(40, UserData.instance.getReviewWords().get(0).getId());
    }

    @Test
    public void editBatchUpdatesOnlyChangedColumnsAndKeepsUserTranslations() {
        AssetDatabaseHelper words = new AssetDatabaseHelper(context, "ielts_words_2.db", 1);
        SQLiteDatabase db = words.getWritableDatabase();
        // Row 2 starts with a translation_de holding two values joined by "~", a translation_fr of
        // its own and no second example.
        db.execSQL("UPDATE ielts_words SET translation_de = ?, translation_fr = ?, example_2 = NULL WHERE _id = 2",
                new Object[]{"Lehrer~Lehrerin", "prof"});
        // a word whose id is not its row's position
        db.execSQL("INSERT INTO ielts_words (_id, part_of_speech, word, meaning, example_1) VALUES (500, 'noun', 'x', 'y', 'z')");
        words.close();
        // Passed to UpdateLauncher along with the batch; its text is never checked.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

        // Entries are split on ";", each is the id followed by "~"-separated column:value pairs,
        // and a value is everything after its first colon.
        UpdateLauncher.start(context, "2~example_1:A new example.~translation_de:Lehrkraft~translation_fr:enseignant"
                + "~example_2:Once empty.;9~word:to read: to look at words;120~example_3:We overcame it.~translation_fr:surmonter;"
                + "500~example_1:Edited.", toast);
        shadowOf(Looper.getMainLooper()).idle();

        // On row 2, translation_de keeps its earlier value while example_1, translation_fr and the
        // empty example_2 take the edits.
        assertEquals(List.of("A new example.|Lehrer~Lehrerin|enseignant|Once empty."),
                column("ielts_words_2.db", "SELECT example_1 || '|' || translation_de || '|' || translation_fr"
                        + " || '|' || example_2 FROM ielts_words WHERE _id = 2"));
        // a value keeps its own colons
        assertEquals(List.of("to read: to look at words"), column("ielts_words_2.db", "SELECT word FROM ielts_words WHERE _id = 9"));
        // The edit for 500 reaches the row whose _id is 500, so rows are matched by id.
        assertEquals(List.of("Edited."), column("ielts_words_2.db", "SELECT example_1 FROM ielts_words WHERE _id = 500"));
        // Row 9's edit names only word, so its example_1 keeps the shipped text.
        assertEquals(List.of("I read the newspaper every day."),
                column("ielts_words_2.db", "SELECT example_1 FROM ielts_words WHERE _id = 9"));
        // columns the shipped rows leave empty take edits too
        assertEquals(List.of("We overcame it.|surmonter"),
                column("ielts_words_2.db", "SELECT example_3 || '|' || translation_fr FROM ielts_words WHERE _id = 120"));
    }
}
