/*
 * Holds one user's settings, counters and word lists in a shared static instance. load replaces
 * that instance from the private file userData.ser, and save writes it back with Java
 * serialization. Most setters change only memory, so the caller must save afterwards; the coin,
 * vocabulary-space, pro-speed and subscription setters save at once. Some values live outside the
 * object: the interstitial count and the coin-bought premium flag come from the appUsing shared
 * preferences, and the install age comes from the package manager. A fresh user gets speed level 1
 * with 15-word lessons, every reminder day on, a 9:00 to 21:00 window and a last lesson at epoch
 * zero.
 */
package app.model;

import android.content.Context;
import android.content.pm.PackageManager;

import app.anim.AppContextProvider;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.ielts.words.IeltsWord;

/**
 * Class, which stores the settings and the word lists of a user.
 */
public class UserData implements Serializable {

    /**
     * load swaps this reference, so code that holds an older reference won't see the loaded
     * values.
     */
    public static UserData instance = new UserData();

    /**
     * The _id ranges of the modules in ielts_words: Academic is rankA..rankB, General rankC..rankD.
     */
    private int rankA;
    private int rankB;
    private int rankC;
    private int rankD;
    /**
     * Days that one learning period covers; the repeat lists hold three words a day of it.
     */
    private int daysOfPeriod = 5;
    /**
     * The coins earned with rewarded ads and spent in the store.
     */
    private int rubinCalc;
    /**
     * How many words My Vocabulary may hold.
     */
    private int myVocSpace = 10;
    /**
     * The end of the bought pro learning speed, or null.
     */
    private Calendar speedUntilDate;
    /**
     * Words due for a short repeat (repeat_calc 1-4 or 6) and for a long one (5-10).
     */
    private ArrayList<IeltsWord> newWords = new ArrayList<>();
    private ArrayList<IeltsWord> hardWords = new ArrayList<>();
    /**
     * The new words the next lesson teaches, and the words of the last lesson to repeat in its
     * quiz.
     */
    private ArrayList<IeltsWord> lessonWords = new ArrayList<>();
    private ArrayList<IeltsWord> wordsToRepeat = new ArrayList<>();
    /**
     * The words learned in the lessons, shown as flashcards on the learn tab.
     */
    private Set<IeltsWord> learnedWords = new HashSet<>();
    private Calendar lastLessonDate = Calendar.getInstance();

    /**
     * The daily goal is learningSpeed lessons of lessonSize words; the four speed levels give 15,
     * 30, 50 and 100 words a day.
     */
    private int learningSpeed = getSpeedLevel1();
    private int lessonSize = getLessonSizeLevel1();

    /**
     * The days of the week, Monday first, on which reminders come.
     */
    private boolean[] toggleStates = {true, true, true, true, true, true, true};
    /**
     * The reminder window: from hour and minute, to hour and minute.
     */
    private int[] reminderWindow = {9, 0, 21, 0};

    private boolean subscribed;
    private boolean chartMode;
    private boolean cumulativeChart = true;
    /**
     * Cards show the translation instead of the meaning by default.
     */
    private boolean speedLearning;
    private boolean notificationsOn;
    private boolean promoEnabled;
    private boolean featureEnabled;
    private boolean readingDone;
    /**
     * Set once the intro has been seen; the word of the day is offered from then on.
     */
    private boolean introSeen;

    {
        // Deserialization skips field initializers and this block, so a field that is absent from
        // a stored file reads as zero, false or null rather than the defaults shown here.
        lastLessonDate.setTimeInMillis(0);
    }

    /**
     * Loading data about the user from the internal storage; on a missing or unreadable file the
     * instance stays as it was.
     */
    public static synchronized void load(Context context) {
        try {
            FileInputStream fis = context.openFileInput("userData.ser");
            ObjectInputStream is = new ObjectInputStream(fis);
            // If the stored class doesn't match this one, readObject throws an
            // InvalidClassException. That is an IOException, so the old instance stays.
            instance = (UserData) is.readObject();
            is.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static synchronized void save(Context context) {
        try {
            // Overwrites userData.ser with the whole instance, every word list included. Failures,
            // such as a word that can't be serialized, are only printed.
            FileOutputStream fos = context.openFileOutput("userData.ser", Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(instance);
            os.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whole days since the app was installed; 0 on the first day.
     */
    public int getKDays(Context context) {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // firstInstallTime and currentTimeMillis are both epoch milliseconds, and toDays
            // truncates, so 47 hours give 1.
            return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installed);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; if it fails, the first day is reported.
            return 0;
        }
    }

    public static String getAppId() {
        // This relies on AppContextProvider having run onCreate, since its static context is null
        // before then.
        return AppContextProvider.getContext().getPackageName();
    }

    /**
     * The learning period while pro learning speed runs: the repeat lists then hold 3 x 17, about
     * 50 words.
     */
    public static int getMaxDaysC() {
        return 17;
    }

    /**
     * Speed levels pair with the lesson sizes of the same level: 1 x 15 = 15, 2 x 15 = 30, 5 x 10
     * = 50 and 10 x 10 = 100 words a day.
     */
    public static int getSpeedLevel1() {
        return 1;
    }

    public static int getSpeedLevel2() {
        return 2;
    }

    public static int getSpeedLevel3() {
        return 5;
    }

    public static int getSpeedLevel4() {
        return 10;
    }

    public static int getLessonSizeLevel1() {
        return 15;
    }

    public static int getLessonSizeLevel2() {
        return 15;
    }

    public static int getLessonSizeLevel3() {
        return 10;
    }

    public static int getLessonSizeLevel4() {
        return 10;
    }

    /**
     * How many interstitials have been shown, as InterstitialAdController counts them.
     */
    public int getAdCounter(Context context) {
        // The count is read from the appUsing preferences, not from this object, so it needs no
        // save here.
        return context.getSharedPreferences("appUsing", Context.MODE_PRIVATE).getInt("adsInterstitialShown", 0);
    }

    /**
     * Premium bought with coins in the store holds whatever the billing check finds.
     */
    public boolean isSubscribed(Context context) {
        // Premium has two sources: the subscribed field, saved with this object, or the
        // premiumByAds flag in the appUsing preferences. Either one being true is enough.
        return subscribed || context.getSharedPreferences("appUsing", Context.MODE_PRIVATE).getBoolean("premiumByAds", false);
    }

    /**
     * Saves at once, so the subscription holds without a later save.
     */
    public void setSubscribed(Context context, boolean subscribed) {
        this.subscribed = subscribed;
        save(context);
    }

    public int getRankA() {
        return rankA;
    }

    public int getRankB() {
        return rankB;
    }

    public int getRankC() {
        return rankC;
    }

    public int getRankD() {
        return rankD;
    }

    public void setRankB(int rankB) {
        this.rankB = rankB;
    }

    /**
     * For non-subscribers, AsyncLoadTask keeps only main-list ids at or above this value.
     */
    public void setRankC(int rankC) {
        this.rankC = rankC;
    }

    public void setRankD(int rankD) {
        this.rankD = rankD;
    }

    public int getDaysOfPeriod() {
        return daysOfPeriod;
    }

    public void setDaysOfPeriod(int daysOfPeriod) {
        // With the default of 5 days, the repeat lists hold 15 words.
        this.daysOfPeriod = daysOfPeriod;
    }

    public int getRubinCalc(Context context) {
        return rubinCalc;
    }

    public void setRubinCalc(Context context, int rubinCalc) {
        this.rubinCalc = rubinCalc;
        // Saves at once, as the subscription does, so an earned or spent coin is kept without a
        // later save.
        save(context);
    }

    public int getMyVocSpace(Context context) {
        return myVocSpace;
    }

    public void setMyVocSpace(Context context, int myVocSpace) {
        this.myVocSpace = myVocSpace;
        save(context);
    }

    /**
     * Null when no pro learning speed is bought, or when it is over.
     */
    public Calendar getSpeedUntilDate(Context context) {
        // A past date reads as null, but the field is not cleared, so the stored date stays in the
        // file.
        if (speedUntilDate != null && speedUntilDate.before(Calendar.getInstance())) {
            return null;
        }
        return speedUntilDate;
    }

    public void setFeatureProSpeedUntil(Context context, Calendar speedUntilDate) {
        this.speedUntilDate = speedUntilDate;
        save(context);
    }

    public Set<IeltsWord> getLearnedWords() {
        // The live set is returned, so changes made through it are kept at the next save.
        return learnedWords;
    }

    public void setLearnedWords(Set<IeltsWord> learnedWords) {
        this.learnedWords = learnedWords;
    }

    public ArrayList<IeltsWord> getLessonWords() {
        return lessonWords;
    }

    public void setLessonWords(ArrayList<IeltsWord> lessonWords) {
        this.lessonWords = lessonWords;
    }

    public ArrayList<IeltsWord> getWordsToRepeat() {
        return wordsToRepeat;
    }

    public void setWordsToRepeat(ArrayList<IeltsWord> wordsToRepeat) {
        this.wordsToRepeat = wordsToRepeat;
    }

    /**
     * The study pass goes through the words due for a short repeat.
     */
    public ArrayList<IeltsWord> getStudyWords() {
        // The field named newWords holds the short-repeat list; this getter and setStudyWords are
        // its only accessors.
        return newWords;
    }

    public void setStudyWords(ArrayList<IeltsWord> studyWords) {
        this.newWords = studyWords;
    }

    /**
     * The review pass goes through the words due for a long repeat.
     */
    public ArrayList<IeltsWord> getReviewWords() {
        // hardWords holds the long-repeat list behind the review names.
        return hardWords;
    }

    public void setReviewWords(ArrayList<IeltsWord> reviewWords) {
        this.hardWords = reviewWords;
    }

    public void setLastLessonDate(Calendar lastLessonDate) {
        this.lastLessonDate = lastLessonDate;
    }

    public Calendar getLastLessonDate() {
        return lastLessonDate;
    }

    /**
     * When the last lesson was finished, in epoch milliseconds.
     */
    public long getLastSession(Context context) {
        // This is epoch zero until a lesson date is set.
        return lastLessonDate.getTimeInMillis();
    }

    public boolean[] getToggleStates() {
        // The array itself is returned, so callers can change it without going through a setter.
        return toggleStates;
    }

    public void setToggleState(int index, boolean isSet) {
        // Index 0 is Monday and 6 is Sunday; an index outside 0..6 throws
        // ArrayIndexOutOfBoundsException.
        toggleStates[index] = isSet;
    }

    public int[] getReminderWindow() {
        return reminderWindow;
    }

    public void setReminderWindow(int fromHour, int fromMinute, int toHour, int toMinute) {
        // A new array is made each time, so an array read earlier keeps the old times.
        reminderWindow = new int[]{fromHour, fromMinute, toHour, toMinute};
    }

    public int getLearningSpeed() {
        return learningSpeed;
    }

    public void setLearningSpeed(int learningSpeed) {
        this.learningSpeed = learningSpeed;
    }

    public int getLessonSize() {
        return lessonSize;
    }

    public void setLessonSize(int lessonSize) {
        this.lessonSize = lessonSize;
    }

    public boolean isChartMode() {
        return chartMode;
    }

    public void setChartMode(boolean chartMode) {
        this.chartMode = chartMode;
    }

    public boolean isCumulativeChart() {
        return cumulativeChart;
    }

    public void setCumulativeChart(boolean cumulativeChart) {
        this.cumulativeChart = cumulativeChart;
    }

    public boolean isSpeedLearning() {
        return speedLearning;
    }

    public void setSpeedLearning(boolean speedLearning) {
        this.speedLearning = speedLearning;
    }

    public boolean isNotificationsOn() {
        return notificationsOn;
    }

    public void setNotificationsOn(boolean notificationsOn) {
        this.notificationsOn = notificationsOn;
    }

    public boolean isPromoEnabled() {
        return promoEnabled;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public void setFeatureEnabled(boolean featureEnabled) {
        this.featureEnabled = featureEnabled;
    }

    public boolean isReadingDone() {
        return readingDone;
    }

    public void setReadingDone(boolean readingDone) {
        this.readingDone = readingDone;
    }

    public boolean isListeningDone() {
        // Returns introSeen, the flag that setNewUser sets.
        return introSeen;
    }

    public void setNewUser(boolean introSeen) {
        this.introSeen = introSeen;
    }
}
