/*
 * Runs the lesson screens started from the learn tab: new words, quiz, fill-in, speech, study and
 * review. setUp makes AsyncTask run inline, resets UserData and runs AsyncLoadTask, which fills
 * the lesson words that every test reads through UserData.instance. A test either follows the
 * intents each part starts or opens a part directly with the lessonsPart and totalLessonsParts
 * extras. Progress is then checked in UserData and in the repeat_calc column of the progress
 * database. The helpers open screens, advance the main looper and type answers on the on-screen
 * keyboard.
 */
package com.veltario.ielts.lessons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltario.ielts.MainActivity;
import com.veltario.ielts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;

import app.ielts.tasks.AsyncLoadTask;
import app.ielts.words.AssetDatabaseHelper;
import app.ielts.words.IeltsWord;
import app.model.GuideStep;
import app.model.UserData;

/** The lessons, started from the learn tab. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // past the first start's intro
        context.getSharedPreferences("appUsing", Context.MODE_PRIVATE).edit().putBoolean("introComplete", true).commit();
        // Every AsyncTask runs on the calling thread, so AsyncLoadTask and any task a screen
        // starts has finished before the next line. Without this, their results would appear only
        // later and the checks would see old data.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UserData.instance = new UserData();
        // Saving the blank user first means AsyncLoadTask below starts from empty lists.
        UserData.save(context);
        // the intro gathers the new words
        new AsyncLoadTask(context).execute();
    }

    @After
    public void finishTasks() {
        // Drains work still posted to the main looper so that it cannot run inside the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idle() {
        // Five seconds of looper time cover the delayed posts that screens make between words.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checking the class first makes wrong navigation fail at this point, instead of building
        // the wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * For example, part 2 of 3 opens the quiz as the middle part of a three-part lesson.
     */
    private Intent lessonIntent(Class<?> screen, int part, int total) {
        return new Intent(context, screen).putExtra("lessonsPart", part).putExtra("totalLessonsParts", total);
    }

    /**
     * repeat_calc counts scheduled reviews: learning a word once gives 1, and each scheduleReview
     * call adds 1.
     */
    private int repeatCount(IeltsWord word) {
        AssetDatabaseHelper helper = new AssetDatabaseHelper(context, "ielts_words_progress.db", 1);
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT repeat_calc FROM ielts_words_progress WHERE _id = ?", new String[]{"" + word.getId()});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        helper.close();
        return count;
    }

    /**
     * Words are compared by id, so separately loaded copies of the same word count as one.
     */
    private java.util.Set<Integer> ids(java.util.Collection<IeltsWord> words) {
        java.util.Set<Integer> ids = new java.util.HashSet<>();
        for (IeltsWord word : words) {
            ids.add(word.getId());
        }
        return ids;
    }

    /**
     * For each letter, the first visible key with that label is tapped and the search stops there.
     * A letter with no visible key is passed over without any error.
     */
    private void typeAnswer(Lesson2Activity lesson, String answer) {
        ViewGroup keys = lesson.findViewById(R.id.keyboard_area);
        for (char letter : answer.toCharArray()) {
            for (int k = 0; k < keys.getChildCount(); k++) {
                TextView key = (TextView) keys.getChildAt(k);
                if (key.getVisibility() == View.VISIBLE && key.getText().toString().equals("" + letter)) {
                    key.performClick();
                    break;
                }
            }
        }
    }

    @Test
    public void newWordsLessonGoesThroughItsPartsBackToTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.start_new_lesson_button).performClick();
        Lesson0Activity lesson0 = open(Lesson0Activity.class, shadowOf(main).getNextStartedActivity());
        int size = UserData.instance.getLessonSize();
        for (int i = 0; i < size; i++) {
            // Each learn tap takes the next word, so after size taps every lesson word is queued
            // for repeating.
            lesson0.findViewById(R.id.learn_button).performClick();
            idle();
        }
        assertEquals(size, UserData.instance.getWordsToRepeat().size());
        // Learning a word schedules its first review, which is why its repeat_calc is 1.
        assertEquals(1, repeatCount(UserData.instance.getWordsToRepeat().get(0)));
        // The dialog that ends part 1 leads on to the quiz.
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_button).performClick();

        Lesson1Activity lesson1 = open(Lesson1Activity.class, shadowOf(lesson0).getNextStartedActivity());
        // The loop runs until the quiz starts another screen. Each round checks that the right
        // button shows the word's meaning, taps it and presses continue twice.
        while (shadowOf(lesson1).peekNextStartedActivity() == null) {
            assertEquals(lesson1.lessonData.getMeaning(), lesson1.rightAnswerButton.getText().toString());
            lesson1.rightAnswerButton.performClick();
            lesson1.findViewById(R.id.continue_button).performClick();
            lesson1.findViewById(R.id.continue_button).performClick();
            idle();
        }

        Lesson2Activity lesson2 = open(Lesson2Activity.class, shadowOf(lesson1).getNextStartedActivity());
        // The dialog left over from the quiz is kept so the check below can tell a new completion
        // dialog apart from it.
        Dialog lesson1Done = ShadowDialog.getLatestDialog();
        for (int i = 0; i < size; i++) {
            typeAnswer(lesson2, lesson2.answerWord);
            lesson2.findViewById(R.id.continue_button).performClick();
            lesson2.findViewById(R.id.continue_button).performClick();
            idle();
        }
        Dialog complete = ShadowDialog.getLatestDialog();
        assertTrue(complete != lesson1Done && complete.isShowing());
        // The coin count is read before continue, so the check after it proves that finishing the
        // lesson adds coins.
        int coins = UserData.instance.getRubinCalc(context);
        complete.findViewById(R.id.continue_button).performClick();

        Intent back = shadowOf(lesson2).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // This extra tells the main screen that a lesson has just ended.
        assertTrue(back.getBooleanExtra("isLessonOrTestCompleted", false));
        assertTrue(UserData.instance.getRubinCalc(context) > coins);
        assertEquals(size, UserData.instance.getLearnedWords().size());
        // the next lesson gets new words
        Robolectric.buildActivity(MainActivity.class, back).setup();
        java.util.Set<Integer> next = ids(UserData.instance.getLessonWords());
        next.retainAll(ids(UserData.instance.getLearnedWords()));
        assertTrue(next.isEmpty());
    }

    @Test
    public void skippedWordIsMarkedKnownAndAMissedQuizWordComesBackLast() {
        Lesson0Activity lesson0 = open(Lesson0Activity.class, lessonIntent(Lesson0Activity.class, 1, 3));
        IeltsWord first = UserData.instance.getLessonWords().get(0);
        // The skip handler takes a view, but null is enough here.
        lesson0.onClickSkip(null);
        idle();
        // A skipped word is marked as not learning, gets no review (repeat_calc stays 0) and is
        // not queued.
        assertFalse(first.isLearning());
        assertEquals(0, repeatCount(first));
        assertTrue(UserData.instance.getWordsToRepeat().isEmpty());

        // Five queued words are enough for the quiz; the test with two words shows that too few
        // words send the user home.
        UserData.instance.setWordsToRepeat(new ArrayList<>(UserData.instance.getLessonWords().subList(1, 6)));
        UserData.save(context);
        Lesson1Activity lesson1 = open(Lesson1Activity.class, lessonIntent(Lesson1Activity.class, 2, 3));
        IeltsWord asked = lesson1.lessonData;
        // answer_1 is chosen unless it is the right answer, in which case answer_2 is chosen, so
        // the tap is always a wrong answer.
        TextView wrong = lesson1.findViewById(R.id.answer_1) == lesson1.rightAnswerButton
                ? lesson1.findViewById(R.id.answer_2) : lesson1.findViewById(R.id.answer_1);
        wrong.performClick();
        lesson1.findViewById(R.id.continue_button).performClick();
        ArrayList<IeltsWord> words = UserData.instance.getWordsToRepeat();
        // The missed word is added to the end of the queue, so it is asked again last.
        assertEquals(asked.getId(), words.get(words.size() - 1).getId());
    }

    @Test
    public void aWordWithOneExampleKeepsTheShowMoreLinkHidden() {
        AssetDatabaseHelper words = new AssetDatabaseHelper(context, "ielts_words_2.db", 1);
        // Every row loses example_2. Running AsyncLoadTask again reloads the lesson words so that
        // each has only its first example.
        words.getWritableDatabase().execSQL("UPDATE ielts_words SET example_2 = ''");
        words.close();
        new AsyncLoadTask(context).execute();
        Lesson0Activity lesson0 = open(Lesson0Activity.class, lessonIntent(Lesson0Activity.class, 1, 3));
        assertEquals(View.GONE, lesson0.findViewById(R.id.show_more).getVisibility());
    }

    @Test
    public void aQuizOrFillInWithTooFewWordsSendsTheUserHome() {
        // The quiz gets two words and the fill-in gets none; in both cases the screen starts
        // MainActivity as soon as it opens.
        UserData.instance.setWordsToRepeat(new ArrayList<>(UserData.instance.getLessonWords().subList(0, 2)));
        UserData.save(context);
        Lesson1Activity quiz = open(Lesson1Activity.class, lessonIntent(Lesson1Activity.class, 2, 3));
        assertEquals(MainActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());

        UserData.instance.setWordsToRepeat(new ArrayList<>());
        UserData.save(context);
        Lesson2Activity fillIn = open(Lesson2Activity.class, lessonIntent(Lesson2Activity.class, 3, 3));
        assertEquals(MainActivity.class.getName(), shadowOf(fillIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guidesSavedBeforeANewStepKeepTheirSeenFlagsAndGainTheStep() {
        // This HashMap copy shares its GuideStep objects with GuideStep.guides, so the
        // setSeen(true) below also changes the step held in the copy.
        java.util.HashMap<String, GuideStep> steps = new java.util.HashMap<>(GuideStep.guides);
        GuideStep.guides.get("Lesson0_word").setSeen(true);
        GuideStep.guides.remove("Lesson1_question");
        // The saved set has Lesson0_word seen and no Lesson1_question entry at all.
        GuideStep.saveGuides(context);
        GuideStep.guides = steps;
        // Resetting the shared step makes the guides in memory differ from the saved ones. The
        // seen flag that opening Lesson1 reports must therefore come from the save.
        steps.get("Lesson0_word").setSeen(false);

        UserData.instance.setWordsToRepeat(new ArrayList<>(UserData.instance.getLessonWords().subList(0, 5)));
        UserData.save(context);
        open(Lesson1Activity.class, lessonIntent(Lesson1Activity.class, 2, 3));
        assertTrue(GuideStep.guides.get("Lesson0_word").getSeen());
        // Lesson1_question was missing from the save, yet it exists after opening and is seen, so
        // the saved set gained the step.
        assertTrue(GuideStep.guides.get("Lesson1_question").getSeen());
    }

    @Test
    public void fillInOfOneRepeatedLetterDealsItsKeys() {
        AssetDatabaseHelper words = new AssetDatabaseHelper(context, "ielts_words_2.db", 1);
        // Adds row 150, whose meaning "zz" is one letter repeated and which has no example_2.
        words.getWritableDatabase().execSQL("INSERT INTO ielts_words (_id, ielts_module, language_level, part_of_speech,"
                + " word, audio, meaning, example_1) VALUES (150, 'general', 'B1', 'noun', 'the sound of bees',"
                + " 'word_audio', 'zz', 'The bees went zz all day.')");
        words.close();
        ArrayList<IeltsWord> one = new ArrayList<>();
        one.add(IeltsWord.load(context, "ielts_words_2.db", 1, "ielts_words", "ielts_words_progress.db", 1, "ielts_words_progress", 150));
        UserData.instance.setWordsToRepeat(one);
        UserData.save(context);
        Lesson2Activity lesson = open(Lesson2Activity.class, lessonIntent(Lesson2Activity.class, 3, 3));
        // The fill-in opens with "zz" as its answer, so dealing keys for one repeated letter
        // works.
        assertEquals("zz", lesson.answerWord);
    }

    @Test
    public void fillInShowsTheMistakesAndKeepsTheQuestion() {
        UserData.instance.setWordsToRepeat(new ArrayList<>(UserData.instance.getLessonWords().subList(0, 5)));
        UserData.save(context);
        Lesson2Activity lesson = open(Lesson2Activity.class, lessonIntent(Lesson2Activity.class, 3, 3));
        String answer = lesson.answerWord;
        // The reversed answer has the same letters in a wrong order. A word that reads the same
        // reversed, such as "level", would be right again, so "x" is typed instead.
        typeAnswer(lesson, new StringBuilder(answer).reverse().toString().equals(answer) ? "x" : new StringBuilder(answer).reverse().toString());
        lesson.findViewById(R.id.continue_button).performClick();
        idle();
        // A wrong entry keeps the same question, and the field does not end up holding the right
        // answer.
        assertEquals(answer, lesson.answerWord);
        assertFalse(lesson.answerField.getText().toString().equals(answer));
    }

    @Test
    public void speechLessonLetsTheUserOnOnlyWhenTheWordIsSaid() {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech.recognizer";
        recognizer.activityInfo.name = "Recognizer";
        // Registering an activity for ACTION_RECOGNIZE_SPEECH lets the intent resolve, so the
        // microphone button has something to start.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        LessonSpeechActivity lesson = open(LessonSpeechActivity.class, lessonIntent(LessonSpeechActivity.class, 4, 4));
        String word = UserData.instance.getLessonWords().get(0).getMeaning();

        lesson.findViewById(R.id.microphone_button).performClick();
        Intent listen = shadowOf(lesson).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, listen.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        assertTrue(listen.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE).startsWith("en"));
        assertTrue(listen.getBooleanExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, false));
        // A phrase that differs from the word leaves next disabled and skip enabled.
        shadowOf(lesson).receiveResult(listen, Activity.RESULT_OK, said("something else"));
        assertFalse(lesson.findViewById(R.id.next_button).isEnabled());
        assertTrue(lesson.findViewById(R.id.skip_button).isEnabled());

        lesson.findViewById(R.id.microphone_button).performClick();
        listen = shadowOf(lesson).getNextStartedActivityForResult().intent;
        // The word in upper case is accepted, so the spoken phrase is compared without regard to
        // case.
        shadowOf(lesson).receiveResult(listen, Activity.RESULT_OK, said(word.toUpperCase()));
        assertTrue(lesson.findViewById(R.id.next_button).isEnabled());
        assertFalse(lesson.findViewById(R.id.skip_button).isEnabled());

        // the last part goes back to the main screen with the lesson's result
        lesson.findViewById(R.id.next_button).performClick();
        idle();
        // Counting starts at 1 because the first word was already said; the remaining words are
        // skipped one by one to reach the end.
        for (int i = 1; i < UserData.instance.getLessonWords().size(); i++) {
            lesson.onClickSkip(null);
            idle();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_button).performClick();
        Intent back = shadowOf(lesson).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isLessonOrTestCompleted", false));
    }

    /**
     * Builds a result intent that carries one recognized phrase in EXTRA_RESULTS.
     */
    private Intent said(String text) {
        ArrayList<String> results = new ArrayList<>();
        results.add(text);
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results);
    }

    @Test
    public void studyAndReviewPassesGoThroughTheDueWords() {
        ArrayList<IeltsWord> due = new ArrayList<>(UserData.instance.getLessonWords().subList(0, 5));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Study words are set after MainActivity is built, and with study words waiting,
        // startLesson(1) opens Lesson4Activity.
        UserData.instance.setStudyWords(due);
        UserData.save(context);
        main.startLesson(1);
        Lesson4Activity study = open(Lesson4Activity.class, shadowOf(main).getNextStartedActivity());
        // The loop runs until study starts another screen. Each word asked must be one of the due
        // words and is answered right.
        while (shadowOf(study).peekNextStartedActivity() == null) {
            assertTrue(ids(due).contains(study.lessonData.getId()));
            study.rightAnswerButton.performClick();
            study.findViewById(R.id.continue_button).performClick();
            study.findViewById(R.id.continue_button).performClick();
            idle();
        }
        assertTrue(UserData.instance.getStudyWords().isEmpty());
        // Finishing study empties the study list and moves every due word to the learned words.
        assertTrue(ids(UserData.instance.getLearnedWords()).containsAll(ids(due)));

        UserData.instance.setReviewWords(due);
        UserData.save(context);
        // The same five words are now set as review words, and startLesson(1) opens
        // Lesson5Activity.
        main.startLesson(1);
        Lesson5Activity review = open(Lesson5Activity.class, shadowOf(main).getNextStartedActivity());
        for (int i = 0; i < due.size(); i++) {
            assertTrue(ids(due).contains(review.lessonData.getId()));
            typeAnswer(review, review.answerWord);
            review.findViewById(R.id.continue_button).performClick();
            review.findViewById(R.id.continue_button).performClick();
            idle();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.continue_button).performClick();
        assertTrue(UserData.instance.getReviewWords().isEmpty());
        // Closing the review's end dialog starts a new-words lesson.
        assertEquals(Lesson0Activity.class.getName(),
                shadowOf(review).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMetGoalWithNothingDueOpensTheTestsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.model.ProgressData.loadProgress(context);
        // A count of 100 reviewed today, with no study or review words, counts as a met goal.
        // startLesson(1) then starts nothing and switches the pager to page 2.
        app.model.ProgressData.current.setReviewedToday(100);
        app.model.ProgressData.saveProgress(context);
        main.startLesson(1);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void reviewsAreSpacedOutByTheRepeatCount() {
        Lesson0Activity lesson = open(Lesson0Activity.class, lessonIntent(Lesson0Activity.class, 1, 3));
        IeltsWord word = UserData.instance.getLessonWords().get(1);
        // These are the expected gaps after each of six scheduleReview calls. For example, the
        // fourth call (repeat_calc 4) sets the next review 8 hours after now.
        long[] expected = {60_000L, 60_000L, 3_600_000L, 8 * 3_600_000L, 24 * 3_600_000L, 48 * 3_600_000L};
        for (int count = 0; count < expected.length; count++) {
            long now = System.currentTimeMillis();
            lesson.scheduleReview(word);
            assertEquals(count + 1, repeatCount(word));
            long next = word.loadNextRepeatDate(context, word.getId(), "ielts_words_progress.db", 1, "ielts_words_progress").getTimeInMillis();
            // The 1000 ms tolerance allows for the time that passes between reading now and
            // scheduling.
            assertEquals(expected[count], next - now, 1000);
        }
    }
}
