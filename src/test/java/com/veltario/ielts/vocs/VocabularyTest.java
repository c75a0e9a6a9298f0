/*
 * Robolectric tests drive the vocabulary screens as a user reaches them. Each test starts
 * MainActivity, clicks a module block on the pager, takes the intent that click produced and
 * builds the VocsActivity or MyVocsActivity from it. It then forces a layout so the RecyclerView
 * binds its cards. Results are checked through the views, the dialogs Robolectric records, and the
 * SQLite files read back through AssetDatabaseHelper. All tests share the state setUp writes: the
 * intro flag, the UserData singleton, and AsyncTask work that runs inline.
 */
package com.veltario.ielts.vocs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.veltario.ielts.MainActivity;
import com.veltario.ielts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.List;

import app.ielts.words.AssetDatabaseHelper;
import app.model.UserData;

import speech.SpeechManager;

/** The word lists opened from the vocabulary tab, and the user's own words. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // past the first start's intro
        context.getSharedPreferences("appUsing", Context.MODE_PRIVATE).edit().putBoolean("introComplete", true).commit();
        // Background work of every AsyncTask runs on the calling thread instead of a pool, so
        // database loads are done without waiting on other threads.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the General module's ids, as the intro stores them
        UserData.instance = new UserData();
        UserData.instance.setRankB(74);
        UserData.instance.setRankC(75);
        UserData.instance.setRankD(149);
        UserData.save(context);
    }

    @After
    public void finishTasks() {
        // Runs whatever is still queued on the main looper, so callbacks a test posted run, and
        // can fail, inside that test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private <T extends VocsActivity> T openFromTheTab(int blockTitle) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) findTitle(main, blockTitle).getParent()).performClick();
        // Robolectric records the started intent but launches nothing, so the screen is built here
        // from that same intent and receives its extras.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Without a measured and laid-out RecyclerView no view holders exist, and card() would
        // find none.
        layout(activity);
        return activity;
    }

    private View findTitle(MainActivity main, int title) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the title, ignoring case, and the first
        // match in tree order is taken. With no match, get(0) throws IndexOutOfBoundsException.
        main.findViewById(R.id.pager).findViewsWithText(found, main.getString(title), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private RecyclerView layout(VocsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv);
        // A 20000-pixel-high exact size lets many rows be laid out at once. Calling this again
        // after the data changes makes holders for rows that were added.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return list;
    }

    private View card(VocsActivity activity, int position) {
        // Gives null, and so a NullPointerException here, when the position was not laid out, for
        // example in an empty list.
        return layout(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Opens the database file by name at version 1 and returns the first column of every row as a
     * string, or an empty list when no row matches. Cursor and helper are closed so the next open
     * reads fresh data.
     */
    private List<String> column(String db, String sql) {
        AssetDatabaseHelper helper = new AssetDatabaseHelper(context, db, 1);
        Cursor c = helper.getReadableDatabase().rawQuery(sql, null);
        List<String> values = new java.util.ArrayList<>();
        while (c.moveToNext()) values.add(c.getString(0));
        c.close();
        helper.close();
        return values;
    }

    @Test
    public void generalOpensFromTheTabWithItsWordsAndTheLearningSwitchIsSaved() throws Exception {
        VocsActivity general = openFromTheTab(R.string.ielts_general_module);
        // The id 75 written to the progress table below is also the id filterWords gives for
        // "Fam", so it is the row of the first card, "family".
        assertEquals(75, general.adapter.getItemCount());
        CheckedTextView first = card(general, 0).findViewById(R.id.checkedTextView);
        assertEquals("family", first.getText().toString());
        assertTrue(first.isChecked());
        // the cards are as tall as their words, so more than one shows
        assertNotNull(layout(general).findViewHolderForAdapterPosition(1));

        // One click both unticks the card and writes is_learning 0 for that word's row.
        first.performClick();

        assertFalse(first.isChecked());
        assertEquals(List.of("0"), column("ielts_words_progress.db", "SELECT is_learning FROM ielts_words_progress WHERE _id = 75"));
    }

    @Test
    public void upAndBackKeepsEachWordOnceInTheList() throws Exception {
        VocsActivity general = openFromTheTab(R.string.ielts_general_module);
        // Up, then "select all" on the same screen: a list that reloaded by appending would hold
        // 150 items instead of 75.
        general.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        general.onOptionsItemSelected(new RoboMenuItem(R.id.action_select_all));
        assertEquals(75, general.adapter.getItemCount());
    }

    @Test
    public void searchFindsWordsWhateverTheCase() throws Exception {
        VocsActivity general = openFromTheTab(R.string.ielts_general_module);

        // the headwords are searched, not their definitions
        assertEquals(List.of(75), general.filterWords("Fam"));
        assertEquals(List.of(), general.filterWords("PEOPLE"));
    }

    @Test
    public void addingAWordStoresItAndAFullVocabularySpaceRefuses() throws Exception {
        // a speech engine of this test's own, as on a new start of the app
        if (SpeechManager.getInstance() != null) SpeechManager.getInstance().shutdown();
        MyVocsActivity mine = openFromTheTab(R.string.ielts_my_vocabulary_module);
        // Fresh database files hold no own words, so the list starts empty.
        assertEquals(0, mine.adapter.getItemCount());
        mine.findViewById(R.id.fab).performClick();
        // The latest dialog is the add form the fab opened.
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.new_word_field)).setText("zest");
        ((EditText) add.findViewById(R.id.new_word_meaning_field)).setText("great enthusiasm");
        ((EditText) add.findViewById(R.id.new_word_example_field)).setText("She has a zest for life.");
        add.findViewById(R.id.add_this_word).performClick();

        // stored as every screen reads the words: the headword in "meaning"
        assertEquals(List.of("zest|great enthusiasm|She has a zest for life."),
                column("ielts_words_my_1.db", "SELECT meaning || '|' || word || '|' || example_1 FROM ielts_words_my"));
        // The first own word gets _id 0 and starts ticked (is_learning 1).
        assertEquals(List.of("0|1"), column("ielts_words_my_progress_1.db",
                "SELECT _id || '|' || is_learning FROM ielts_words_my_progress"));
        assertEquals(1, mine.adapter.getItemCount());
        assertEquals("zest", ((TextView) card(mine, 0).findViewById(R.id.checkedTextView)).getText().toString());
        // an own word has no clip: its play button speaks the headword
        card(mine, 0).findViewById(R.id.play_sound_button).performClick();
        // The shadow records what the last TextToSpeech instance was asked to speak.
        assertEquals("zest", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // With one word already stored, a space of 1 leaves no room. The fab of a newly built
        // screen then opens the unlock dialog instead of the add form.
        UserData.instance.setMyVocSpace(context, 1);
        MyVocsActivity full = Robolectric.buildActivity(MyVocsActivity.class, mine.getIntent()).setup().get();
        full.findViewById(R.id.fab).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.unlock_full_experience));
        assertEquals("My Vocabulary is full.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_1)).getText().toString());
    }

    @Test
    public void deletingAWordRemovesItAndItsProgress() throws Exception {
        MyVocsActivity mine = openFromTheTab(R.string.ielts_my_vocabulary_module);
        mine.findViewById(R.id.fab).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.new_word_field)).setText("zest");
        ((EditText) add.findViewById(R.id.new_word_meaning_field)).setText("great enthusiasm");
        ((EditText) add.findViewById(R.id.new_word_example_field)).setText("She has a zest for life.");
        add.findViewById(R.id.add_this_word).performClick();

        // Calls the adapter directly, with no swipe, and then checks both database files.
        mine.adapter.deleteWord(0);

        assertEquals(List.of(), column("ielts_words_my_1.db", "SELECT word FROM ielts_words_my"));
        assertEquals(List.of(), column("ielts_words_my_progress_1.db", "SELECT _id FROM ielts_words_my_progress"));
    }

    @Test
    public void aSwipeAfterAMenuFilterDeletesTheSwipedWord() throws Exception {
        String[] words = {"glimmer", "serene", "brisk"};
        for (int id = 0; id < words.length; id++) {
            // The headword goes into "meaning", as the add form stores it. Ids run 0 to 2 in array
            // order.
            sql("ielts_words_my_1.db", "INSERT INTO ielts_words_my (_id, ielts_module, part_of_speech, word, meaning, example_1)"
                    + " VALUES (?, 'my_vocabulary', 'adjective', 'a meaning', ?, 'an example')", id, words[id]);
            // the second word is unticked
            sql("ielts_words_my_progress_1.db", "INSERT INTO ielts_words_my_progress (_id, is_learning) VALUES (?, ?)", id, id == 1 ? 0 : 1);
        }
        MyVocsActivity mine = openFromTheTab(R.string.ielts_my_vocabulary_module);
        // With only unticked words shown, the list is just "serene", whose id is 1.
        mine.onOptionsItemSelected(new RoboMenuItem(R.id.action_show_skipped));
        // The filter reloads while the waiting screen shows. Each round sleeps 20 ms and advances
        // the main looper one second, until the screen hides. After 500 rounds (10 s of sleep) it
        // stops and leaves the assert below to fail.
        for (int i = 0; i < 500 && mine.findViewById(R.id.waiting_screen).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("serene", ((TextView) card(mine, 0).findViewById(R.id.checkedTextView)).getText().toString());

        // A swipe cannot be produced by touch events here, so the swipe callback is taken from the
        // private fields itemTouchHelper and mCallback. Renaming either field makes
        // getDeclaredField throw NoSuchFieldException.
        java.lang.reflect.Field helper = MyVocsActivity.class.getDeclaredField("itemTouchHelper");
        helper.setAccessible(true);
        java.lang.reflect.Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper.get(mine)))
                .onSwiped(layout(mine).findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);

        assertEquals(List.of("glimmer", "brisk"), column("ielts_words_my_1.db", "SELECT meaning FROM ielts_words_my"));
        // The filtered list held only "serene", so nothing is left in it.
        assertEquals(0, mine.adapter.getItemCount());
    }

    private void sql(String db, String statement, Object... values) {
        AssetDatabaseHelper helper = new AssetDatabaseHelper(context, db, 1);
        // Each value binds, in order, to a "?" of the statement.
        helper.getWritableDatabase().execSQL(statement, values);
        helper.close();
    }

    @Test
    public void flashcardShowsTheWordAndItsExamples() throws Exception {
        VocsActivity general = openFromTheTab(R.string.ielts_general_module);
        // the card's play button plays the word's clip
        card(general, 0).findViewById(R.id.play_sound_button).performClick();
        java.lang.reflect.Field pool = VocsActivity.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(general));
        // Fires the pool's load-complete listener for the clip, as a device would once the load
        // ends. The assert then checks whether play was called for that clip.
        sounds.notifyResourceLoaded(R.raw.word_audio, true);
        assertTrue(sounds.wasResourcePlayed(R.raw.word_audio));

        // A tap on the card itself, not on its play button, opens the flashcard dialog.
        card(general, 0).performClick();
        Dialog flashcard = ShadowDialog.getLatestDialog();
        // Advances the main looper two seconds, so work the dialog posts, delayed or not, runs
        // before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("family", ((TextView) flashcard.findViewById(R.id.word)).getText().toString());
        assertEquals("I live with my family.", ((TextView) flashcard.findViewById(R.id.example)).getText().toString());
        flashcard.findViewById(R.id.show_more).performClick();
        LinearLayout more = flashcard.findViewById(R.id.dialog_word_flashcard_layout);
        assertEquals(View.VISIBLE, more.getVisibility());
        // "Show more" fills this layout with one row per further example. Child 0 holds the word's
        // second example.
        assertEquals("She has a big family.", ((TextView) more.getChildAt(0).findViewById(R.id.example)).getText().toString());
    }
}
