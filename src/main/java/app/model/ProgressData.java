package app.model;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;

/**
 * Class, which stores the learning progress of a user.
 *
 */
public class ProgressData implements Serializable {

    /**
     * Five Calendars, each holding the time at class initialization. This same array object
     * becomes current's studyDates, so changes through either reference are shared.
     */
    private static Calendar[] calendars = new Calendar[]{
            Calendar.getInstance(),
            Calendar.getInstance(),
            Calendar.getInstance(),
            Calendar.getInstance(),
            Calendar.getInstance(),
    };

    /**
     * Default progress with every counter zero. Arguments are positional in constructor order:
     * studyDates is the ninth, and the scores follow in field order.
     */
    public static ProgressData current = new ProgressData(
            0, 0, 0, 0, 0, 0, 0, 0, calendars,
            0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0);
    /**
     * Every field is part of the serialized progressData.ser. Changing the fields can make an
     * earlier file unreadable, and loadProgress then keeps the defaults.
     */
    private int wordsLearned;
    private int wordsReviewed;
    private int phrasesLearned;
    private int xp;
    private int level;
    private int streak;
    private int dailyGoal;
    private int weeklyGoal;
    private Calendar[] studyDates;
    private int lessonsCompleted;
    private int quizzesTaken;
    private int reviewsDone;
    private int testsPassed;
    private int hintsUsed;
    private int quizScore;
    private int minutesStudied;
    private int perfectScores;
    private int reviewStreak;
    private int listeningScore;
    private int speakingScore;
    private int writingScore;
    private int grammarScore;
    private int vocabScore;
    private int readingScore;
    private int pronunciationScore;
    private int dictationScore;
    private int translationScore;
    private int idiomScore;
    private int phraseScore;
    private int summaryScore;

    /**
     * No argument is checked. Negative counts and a null or shorter studyDates array are stored as
     * given.
     */
    public ProgressData(
            int wordsLearned, int wordsReviewed, int phrasesLearned,
            int xp, int level, int streak, int dailyGoal, int weeklyGoal,
            Calendar[] studyDates, int lessonsCompleted, int quizzesTaken,
            int reviewsDone, int testsPassed, int hintsUsed,
            int quizScore, int minutesStudied, int perfectScores,
            int reviewStreak, int listeningScore, int speakingScore,
            int writingScore, int grammarScore, int vocabScore,
            int readingScore, int pronunciationScore, int dictationScore,
            int translationScore, int idiomScore, int phraseScore,
            int summaryScore) {
        this.wordsLearned = wordsLearned;
        this.wordsReviewed = wordsReviewed;
        this.phrasesLearned = phrasesLearned;
        this.xp = xp;
        this.level = level;
        this.streak = streak;
        this.dailyGoal = dailyGoal;
        this.weeklyGoal = weeklyGoal;
        this.studyDates = studyDates;
        this.lessonsCompleted = lessonsCompleted;
        this.quizzesTaken = quizzesTaken;
        this.reviewsDone = reviewsDone;
        this.testsPassed = testsPassed;
        this.hintsUsed = hintsUsed;
        this.quizScore = quizScore;
        this.minutesStudied = minutesStudied;
        this.perfectScores = perfectScores;
        this.reviewStreak = reviewStreak;
        this.listeningScore = listeningScore;
        this.speakingScore = speakingScore;
        this.writingScore = writingScore;
        this.grammarScore = grammarScore;
        this.vocabScore = vocabScore;
        this.readingScore = readingScore;
        this.pronunciationScore = pronunciationScore;
        this.dictationScore = dictationScore;
        this.translationScore = translationScore;
        this.idiomScore = idiomScore;
        this.phraseScore = phraseScore;
        this.summaryScore = summaryScore;
    }

    /**
     * Loading data about progress from the internal storage.
     *
     * @param context     a context of the Activity
     * @return loaded data about progress.
     */
    public static synchronized ProgressData loadProgress(Context context) {
        // Synchronized on ProgressData.class together with saveProgress, so a load and a save made
        // through these methods never overlap across threads.
        try {
            FileInputStream fis = context.openFileInput("progressData.ser");
            ObjectInputStream is = new ObjectInputStream(fis);
            // On a missing file or any read or class error, current stays as it was and is
            // returned. A file holding another type throws ClassCastException, which is not
            // caught.
            current = (ProgressData) is.readObject();
            is.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return current;
    }

    /**
     * Writes the static current over the private file. Failures are printed only, so callers
     * cannot detect them.
     */
    public static synchronized void saveProgress(Context context) {
        try {
            FileOutputStream fos = context.openFileOutput("progressData.ser", Context.MODE_PRIVATE);
            // Closing the object stream before fos flushes its buffered bytes into the file.
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(current);
            os.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setStreak(int streak) {
        this.streak = streak;
    }

    public void setDailyGoal(int dailyGoal) {
        this.dailyGoal = dailyGoal;
    }

    public void setWeeklyGoal(int weeklyGoal) {
        this.weeklyGoal = weeklyGoal;
    }

    public void setPhrasesLearned(int phrasesLearned) {
        this.phrasesLearned = phrasesLearned;
    }

    public void setWordsReviewed(int wordsReviewed) {
        this.wordsReviewed = wordsReviewed;
    }

    public void setQuizScore(int quizScore) {
        this.quizScore = quizScore;
    }

    public void setQuizzesTaken(int quizzesTaken) {
        this.quizzesTaken = quizzesTaken;
    }

    public void setListeningScore(int listeningScore) {
        this.listeningScore = listeningScore;
    }

    public void setMinutesStudied(int minutesStudied) {
        this.minutesStudied = minutesStudied;
    }

    public void setReviewsDone(int reviewsDone) {
        this.reviewsDone = reviewsDone;
    }

    public void setSpeakingScore(int speakingScore) {
        this.speakingScore = speakingScore;
    }

    public void setPerfectScores(int perfectScores) {
        this.perfectScores = perfectScores;
    }

    public void setTestsPassed(int testsPassed) {
        this.testsPassed = testsPassed;
    }

    public void setWritingScore(int writingScore) {
        this.writingScore = writingScore;
    }

    public void setHintsUsed(int hintsUsed) {
        this.hintsUsed = hintsUsed;
    }

    public void setLessonsCompleted(int lessonsCompleted) {
        this.lessonsCompleted = lessonsCompleted;
    }

    public void setReviewStreak(int reviewStreak) {
        this.reviewStreak = reviewStreak;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to its elements change this
     * object.
     */
    public void setStudyDates(Calendar[] studyDates) {
        this.studyDates = studyDates;
    }

    public void setWordsLearned(int wordsLearned) {
        this.wordsLearned = wordsLearned;
    }

    public void setDictationScore(int dictationScore) {
        this.dictationScore = dictationScore;
    }

    public void setVocabScore(int vocabScore) {
        this.vocabScore = vocabScore;
    }

    public void setPhraseScore(int phraseScore) {
        this.phraseScore = phraseScore;
    }

    public void setTranslationScore(int translationScore) {
        this.translationScore = translationScore;
    }

    public void setReadingScore(int readingScore) {
        this.readingScore = readingScore;
    }

    public void setSummaryScore(int summaryScore) {
        this.summaryScore = summaryScore;
    }

    public void setPronunciationScore(int pronunciationScore) {
        this.pronunciationScore = pronunciationScore;
    }

    public void setGrammarScore(int grammarScore) {
        this.grammarScore = grammarScore;
    }

    public void setIdiomScore(int idiomScore) {
        this.idiomScore = idiomScore;
    }

    public int getXp() {
        return xp;
    }

    public void setXp(int xp) {
        this.xp = xp;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStreak() {
        return streak;
    }
    public int getDailyGoal() {
        return dailyGoal;
    }
    public int getWeeklyGoal() {
        return weeklyGoal;
    }
    public int getPhrasesLearned() {
        return phrasesLearned;
    }
    public int getWordsReviewed() {
        return wordsReviewed;
    }
    public int getQuizScore() {
        return quizScore;
    }
    public int getQuizzesTaken() {
        return quizzesTaken;
    }
    public int getMinutesStudied() {
        return minutesStudied;
    }
    public int getReviewsDone() {
        return reviewsDone;
    }
    public int getPerfectScores() {
        return perfectScores;
    }
    public int getTestsPassed() {
        return testsPassed;
    }
    /**
     * Returns the stored array, so replacing an element changes this object's study dates.
     */
    public Calendar[] getStudyDates() {
        return studyDates;
    }
    public int getWordsLearned() {
        return wordsLearned;
    }
    public int getDictationScore() {
        return dictationScore;
    }
    public int getVocabScore() {
        return vocabScore;
    }
    public int getPhraseScore() {
        return phraseScore;
    }
    public int getTranslationScore() {
        return translationScore;
    }
    public int getReadingScore() {
        return readingScore;
    }
    public int getSummaryScore() {
        return summaryScore;
    }

    public int getIdiomScore() {
        return idiomScore;
    }
}
