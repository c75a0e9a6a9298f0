/*
 * Keeps the user's learning statistics in one static current instance, saved to progressData.ser
 * by saveProgress and read back by loadProgress with Java serialization. Both methods are static
 * synchronized, so they hold the ProgressData class lock and a save and a load cannot run at the
 * same time, though the setters themselves take no lock. Each accessor reads or writes a field
 * whose name differs from the accessor's: getReviewedToday and setReviewedToday use xp, and
 * getMasteredCount and setMasteredCount use wordsReviewed. Setters change memory only until
 * saveProgress runs.
 */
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
     * Five calendars, each holding the time at which the class was initialized, in the default
     * time zone. This array itself becomes the default studyDates, so writes into current's
     * studyDates entries also change it until setStudyDates replaces the reference.
     */
    private static Calendar[] calendars = new Calendar[]{
            Calendar.getInstance(),
            Calendar.getInstance(),
            Calendar.getInstance(),
            Calendar.getInstance(),
            Calendar.getInstance(),
    };

    /**
     * Default used when no saved file can be read: every count is 0 and studyDates is the
     * five-entry calendars array.
     */
    public static ProgressData current = new ProgressData(
            0, 0, 0, 0, 0, 0, 0, 0, calendars,
            0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0);
    /**
     * Every field is part of the serialized progressData.ser. Changing the fields can make an
     * earlier file unreadable, and loadProgress then keeps the defaults. So the fields keep the
     * names of the stored file, and the accessors say what StatsTask keeps in each of them.
     */
    private int wordsLearned;
    private int wordsReviewed;
    private int phrasesLearned;
    private int xp;
    private int level;
    private int streak;
    private int dailyGoal;
    private int weeklyGoal;
    /**
     * Serialized along with its Calendar entries, so the dates survive a save and a load.
     */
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
     * Arguments follow the field declaration order and are stored unchecked; the array is kept by
     * reference, not copied.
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
        try {
            FileInputStream fis = context.openFileInput("progressData.ser");
            ObjectInputStream is = new ObjectInputStream(fis);
            // current is replaced only after the whole object is read. On the first run
            // openFileInput throws FileNotFoundException, which is caught, and the zero defaults
            // are returned.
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

    public static synchronized void saveProgress(Context context) {
        try {
            // MODE_PRIVATE replaces any earlier file, so each save writes the full current state;
            // an IOException is only printed.
            FileOutputStream fos = context.openFileOutput("progressData.ser", Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(current);
            os.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each named value pairs with the getter of the same name through one field. For example,
     * setReviewedTwoDaysAgo(3) stores 3 in streak, and getReviewedTwoDaysAgo() then returns 3.
     * Changing which field a pair uses changes what an existing saved file yields for it.
     */
    public void setReviewedTwoDaysAgo(int reviewedTwoDaysAgo) {
        this.streak = reviewedTwoDaysAgo;
    }

    public void setReviewedThreeDaysAgo(int reviewedThreeDaysAgo) {
        this.dailyGoal = reviewedThreeDaysAgo;
    }

    public void setReviewedFourDaysAgo(int reviewedFourDaysAgo) {
        this.weeklyGoal = reviewedFourDaysAgo;
    }

    /**
     * setLearnedCount writes phrasesLearned and setMasteredCount writes wordsReviewed, while
     * setLearningCount further down writes wordsLearned, so none of these counts follows its
     * field's name.
     */
    public void setLearnedCount(int learnedCount) {
        this.phrasesLearned = learnedCount;
    }

    public void setMasteredCount(int masteredCount) {
        this.wordsReviewed = masteredCount;
    }

    /**
     * The test setters spread across quizScore, quizzesTaken, listeningScore, minutesStudied,
     * reviewsDone, speakingScore, perfectScores, testsPassed, writingScore, hintsUsed,
     * lessonsCompleted and reviewStreak. A field's name says nothing about the value it holds, so
     * check the accessor before reading a field directly.
     */
    public void setContextTestsScored(int contextTestsScored) {
        this.quizScore = contextTestsScored;
    }

    public void setMeaningTestsScored(int meaningTestsScored) {
        this.quizzesTaken = meaningTestsScored;
    }

    public void setSentenceTestsScored(int sentenceTestsScored) {
        this.listeningScore = sentenceTestsScored;
    }

    public void setContextTestsPercentage(int contextTestsPercentage) {
        this.minutesStudied = contextTestsPercentage;
    }

    public void setMeaningTestsPercentage(int meaningTestsPercentage) {
        this.reviewsDone = meaningTestsPercentage;
    }

    public void setSentenceTestsPercentage(int sentenceTestsPercentage) {
        this.speakingScore = sentenceTestsPercentage;
    }

    public void setContextTestsScore(int contextTestsScore) {
        this.perfectScores = contextTestsScore;
    }

    public void setMeaningTestsScore(int meaningTestsScore) {
        this.testsPassed = meaningTestsScore;
    }

    public void setSentenceTestsScore(int sentenceTestsScore) {
        this.writingScore = sentenceTestsScore;
    }

    public void setContextTestsCompleted(int contextTestsCompleted) {
        this.hintsUsed = contextTestsCompleted;
    }

    public void setMeaningTestsCompleted(int meaningTestsCompleted) {
        this.lessonsCompleted = meaningTestsCompleted;
    }

    public void setSentenceTestsCompleted(int sentenceTestsCompleted) {
        this.reviewStreak = sentenceTestsCompleted;
    }

    /**
     * Keeps the caller's array by reference, so later changes to that array show up here and are
     * saved with the next saveProgress.
     */
    public void setStudyDates(Calendar[] studyDates) {
        this.studyDates = studyDates;
    }

    public void setLearningCount(int learningCount) {
        this.wordsLearned = learningCount;
    }

    /**
     * The Academic, General and My counts map to score fields. Learned goes to dictationScore,
     * vocabScore and phraseScore; mastered to translationScore, readingScore and summaryScore; and
     * learning to pronunciationScore, grammarScore and idiomScore.
     */
    public void setLearnedAcademic(int learnedAcademic) {
        this.dictationScore = learnedAcademic;
    }

    public void setLearnedGeneral(int learnedGeneral) {
        this.vocabScore = learnedGeneral;
    }

    public void setLearnedMy(int learnedMy) {
        this.phraseScore = learnedMy;
    }

    public void setMasteredAcademic(int masteredAcademic) {
        this.translationScore = masteredAcademic;
    }

    public void setMasteredGeneral(int masteredGeneral) {
        this.readingScore = masteredGeneral;
    }

    public void setMasteredMy(int masteredMy) {
        this.summaryScore = masteredMy;
    }

    public void setLearningAcademic(int learningAcademic) {
        this.pronunciationScore = learningAcademic;
    }

    public void setLearningGeneral(int learningGeneral) {
        this.grammarScore = learningGeneral;
    }

    public void setLearningMy(int learningMy) {
        this.idiomScore = learningMy;
    }

    /**
     * Reads xp, which setReviewedToday fills; getReviewedYesterday below reads level in the same
     * way.
     */
    public int getReviewedToday() {
        return xp;
    }

    public void setReviewedToday(int reviewedToday) {
        this.xp = reviewedToday;
    }

    public int getReviewedYesterday() {
        return level;
    }

    public void setReviewedYesterday(int reviewedYesterday) {
        this.level = reviewedYesterday;
    }

    public int getReviewedTwoDaysAgo() {
        return streak;
    }
    public int getReviewedThreeDaysAgo() {
        return dailyGoal;
    }
    public int getReviewedFourDaysAgo() {
        return weeklyGoal;
    }
    public int getLearnedCount() {
        return phrasesLearned;
    }
    public int getMasteredCount() {
        return wordsReviewed;
    }
    public int getContextTestsScored() {
        return quizScore;
    }
    public int getMeaningTestsScored() {
        return quizzesTaken;
    }
    public int getContextTestsPercentage() {
        return minutesStudied;
    }
    public int getMeaningTestsPercentage() {
        return reviewsDone;
    }
    public int getContextTestsScore() {
        return perfectScores;
    }
    public int getMeaningTestsScore() {
        return testsPassed;
    }
    /**
     * Returns the stored array itself, so editing an entry edits the state held in current.
     */
    public Calendar[] getStudyDates() {
        return studyDates;
    }
    public int getLearningCount() {
        return wordsLearned;
    }
    public int getLearnedAcademic() {
        return dictationScore;
    }
    public int getLearnedGeneral() {
        return vocabScore;
    }
    public int getLearnedMy() {
        return phraseScore;
    }
    public int getMasteredAcademic() {
        return translationScore;
    }
    public int getMasteredGeneral() {
        return readingScore;
    }
    public int getMasteredMy() {
        return summaryScore;
    }

    /**
     * Reads idiomScore, the field setLearningMy writes.
     */
    public int getLearningMy() {
        return idiomScore;
    }
}
