/*
 * Drives the word of the day screen from the vocabulary tab and checks it against rows read
 * directly from the bundled word and progress databases. setUp marks the intro as done and saves a
 * fresh new user, so every MainActivity built here opens on its tabs with no state left by an
 * earlier test. wordForDay repeats the app's rule for mapping a time to a word row, so each test
 * can predict the expected word. The checks cover the shown fields, browsing between days, a saved
 * translation, the learning switch and sharing.
 */
package com.veltario.ielts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ielts.words.AssetDatabaseHelper;
import app.ielts.words.IeltsWord;
import app.model.UserData;

/** The word of the day screen, opened from the vocabulary tab. */
@RunWith(RobolectricTestRunner.class)
public class WordOfTheDayTest {
    /**
     * Milliseconds in one day; whole-day counts are found by dividing a time offset by this.
     */
    private static final long DAY = 86_400_000L;
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // past the first start's intro
        context.getSharedPreferences("appUsing", Context.MODE_PRIVATE).edit().putBoolean("introComplete", true).commit();
        // Replacing the shared instance and saving it keeps user state from one test out of the
        // next.
        UserData.instance = new UserData();
        UserData.instance.setNewUser(true);
        UserData.save(context);
    }

    /** The shipped table gives word (day number since 2024-01-01) % 150 to each day, at 12:00 UTC. */
    private IeltsWord wordForDay(long millis) {
        // Integer division floors the offset to whole days; for example, an offset of one and a
        // half days gives day 1.
        int day = (int) ((millis - 1_704_067_200_000L) / DAY);
        // The modulo cycles the day number through rows 0 to 149, so day 150 wraps back to row 0
        // and day 151 to row 1.
        return IeltsWord.load(context, "ielts_words_2.db", 1, "ielts_words",
                "ielts_words_progress.db", 1, "ielts_words_progress", day % 150);
    }

    /**
     * Tapping the word on the tab only records the intent under Robolectric, so the screen is then
     * built from that recorded intent.
     */
    private WordOfTheDayActivity openFromTheVocabularyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.word_of_the_day_word).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // This fails clearly if the tap leads somewhere else, before any screen is built.
        assertEquals(WordOfTheDayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WordOfTheDayActivity.class, intent).setup().get();
    }

    private String text(WordOfTheDayActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWordOfTheDayWithItsMeaningAndNumberedExamples() {
        WordOfTheDayActivity activity = openFromTheVocabularyTab();
        IeltsWord expected = wordForDay(System.currentTimeMillis());

        // The large word view holds what IeltsWord returns as getMeaning; the definition beside
        // the edit button holds getWord.
        assertEquals(expected.getMeaning(), text(activity, R.id.word));
        assertEquals(expected.getPartOfSpeech(), text(activity, R.id.part_of_speech));
        // the meaning card's own label also has the id "meaning": the definition sits beside the edit button
        TextView meaning = ((View) activity.findViewById(R.id.edit_button).getParent()).findViewById(R.id.meaning);
        assertEquals(expected.getWord(), meaning.getText().toString());
        // The examples are numbered and separated by a blank line, as in "1. first\n\n2. second".
        assertEquals("1. " + expected.getExamples()[0] + "\n\n2. " + expected.getExamples()[1],
                text(activity, R.id.example));
    }

    @Test
    public void lateInTheEveningTheWordIsStillTodays() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SelectVocabularyFragment tab = null;
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelectVocabularyFragment) tab = (SelectVocabularyFragment) fragment;
        }
        long december15 = 1_797_292_800_000L;
        // 22:30 UTC finds 15 December's row, not the 16th's
        int expected = (int) ((december15 - 1_704_067_200_000L) / DAY % 150);
        // Adding 22 hours 30 minutes still stays inside the same DAY span, so getWordIdForDay must
        // floor to the same row.
        assertEquals(expected, tab.getWordIdForDay(december15 + 22 * 3_600_000L + 30 * 60_000L));
    }

    @Test
    public void browsesThePreviousDayAndNeverPastToday() {
        WordOfTheDayActivity activity = openFromTheVocabularyTab();
        long now = System.currentTimeMillis();
        String today = text(activity, R.id.word);

        activity.findViewById(R.id.word_of_the_day_button_left).performClick();
        // One tap left shows the word for the time one DAY earlier.
        assertEquals(wordForDay(now - DAY).getMeaning(), text(activity, R.id.word));

        activity.findViewById(R.id.word_of_the_day_button_right).performClick();
        assertEquals(today, text(activity, R.id.word));

        // A further right tap while on today changes nothing and hides the right button, so
        // browsing never reaches a future day.
        activity.findViewById(R.id.word_of_the_day_button_right).performClick();
        assertEquals(today, text(activity, R.id.word));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.word_of_the_day_button_right).getVisibility());
    }

    @Test
    @Config(qualifiers = "ru")
    public void aTranslationTypedOnTheCardIsShownAndKept() {
        WordOfTheDayActivity activity = openFromTheVocabularyTab();
        activity.findViewById(R.id.show_translation_button).performClick();
        activity.findViewById(R.id.edit_button).performClick();
        // The edit dialog is the one Robolectric recorded most recently.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.new_translation)).setText("метод");
        edit.findViewById(R.id.save_button).performClick();
        TextView meaning = ((View) activity.findViewById(R.id.edit_button).getParent()).findViewById(R.id.meaning);
        assertEquals("метод", meaning.getText().toString());

        // A newly built screen shows the typed text again, which proves it was stored and not only
        // set on the view.
        WordOfTheDayActivity again = openFromTheVocabularyTab();
        again.findViewById(R.id.show_translation_button).performClick();
        meaning = ((View) again.findViewById(R.id.edit_button).getParent()).findViewById(R.id.meaning);
        assertEquals("метод", meaning.getText().toString());
    }

    @Test
    public void learningToggleIsSavedToTheProgressDatabase() {
        WordOfTheDayActivity activity = openFromTheVocabularyTab();
        int id = wordForDay(System.currentTimeMillis()).getId();
        View toggle = activity.findViewById(R.id.switch1);

        // The order matters: the first tap stores 0 and the second stores 1, which means the word
        // starts out marked as learning.
        toggle.performClick();
        assertEquals(0, isLearning(id));
        toggle.performClick();
        assertEquals(1, isLearning(id));
    }

    private int isLearning(int id) {
        // The stored value is read straight from the progress database, not from the switch.
        AssetDatabaseHelper helper = new AssetDatabaseHelper(context, "ielts_words_progress.db", 1);
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT is_learning FROM ielts_words_progress WHERE _id = ?",
                new String[]{"" + id});
        // moveToFirst is expected to find a row for the id; getInt then reads its only column.
        c.moveToFirst();
        int value = c.getInt(0);
        c.close();
        helper.close();
        return value;
    }

    @Test
    public void shareSendsTheWordAndItsMeaning() {
        WordOfTheDayActivity activity = openFromTheVocabularyTab();
        IeltsWord expected = wordForDay(System.currentTimeMillis());

        activity.findViewById(R.id.social_share_button).performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text begins with the meaning followed by the part of speech in parentheses,
        // for example "word (noun)".
        assertTrue(text.startsWith(expected.getMeaning() + " (" + expected.getPartOfSpeech() + ")"));
        assertTrue(text.contains("Meaning: " + expected.getWord()));
    }
}
