/*
 * Holds milestone flags for several counters, each map keyed by a threshold count with a reached
 * flag, plus a streak, a total and a start date, all in one static current instance. saveEvents
 * serializes current to phrasalVerbsEventsData.ser, and loadEvents replaces current from that
 * file, leaving the defaults when it cannot be read. Getters return the live maps, so flags set
 * through them are saved by the next saveEvents.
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
import java.util.HashMap;

/**
 * Class, which stores flags of reached count events.
 */
public class PhrasalVerbsEvents implements Serializable {

    /**
     * Defaults: the first three maps share the thresholds 10, 30, 60, 100, 150, 200 and 500, the
     * fourth uses 5, 10, 20 and 50, and every flag starts false. eventIndex, eventLimit,
     * streakDays and totalCount are 0, and startDate is null until setStartDate is called, so
     * getStartDate can return null.
     */
    public static PhrasalVerbsEvents current = new PhrasalVerbsEvents(
            new HashMap<Integer, Boolean>() {{
                put(10, false);
                put(30, false);
                put(60, false);
                put(100, false);
                put(150, false);
                put(200, false);
                put(500, false);
            }}, new HashMap<Integer, Boolean>() {{
        put(10, false);
        put(30, false);
        put(60, false);
        put(100, false);
        put(150, false);
        put(200, false);
        put(500, false);
    }},
            new HashMap<Integer, Boolean>() {{
                put(10, false);
                put(30, false);
                put(60, false);
                put(100, false);
                put(150, false);
                put(200, false);
                put(500, false);
            }}, new HashMap<Integer, Boolean>() {{
        put(5, false);
        put(10, false);
        put(20, false);
        put(50, false);
    }}, 0, 0, null , 0, 0);

    private HashMap<Integer, Boolean> wordCountEvents;
    private HashMap<Integer, Boolean> phraseEvents;
    private HashMap<Integer, Boolean> quizEvents;
    private HashMap<Integer, Boolean> reviewEvents;
    private int eventIndex;
    private int eventLimit;
    /**
     * Calendar implements Serializable, so the date is written and read back with the rest of the
     * object.
     */
    private Calendar startDate;
    private int streakDays;
    private int totalCount;

    public PhrasalVerbsEvents(HashMap<Integer, Boolean> wordCountEvents,
                       HashMap<Integer, Boolean> phraseEvents,
                       HashMap<Integer, Boolean> quizEvents,
                       HashMap<Integer, Boolean> reviewEvents,
                       int eventIndex, int eventLimit,
                       Calendar startDate, int streakDays,
                       int totalCount) {
        this.wordCountEvents = wordCountEvents;
        this.phraseEvents = phraseEvents;
        this.quizEvents = quizEvents;
        this.reviewEvents = reviewEvents;
        this.eventIndex = eventIndex;
        this.eventLimit = eventLimit;
        this.startDate = startDate;
        this.streakDays = streakDays;
        this.totalCount = totalCount;
    }

    /**
     * Writes current, not a caller's instance, replacing the whole earlier file; IO errors are
     * only printed.
     */
    public static void saveEvents(Context context) {
        try {
            FileOutputStream fos = context.openFileOutput("phrasalVerbsEventsData.ser",
                    Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(current);
            os.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing file throws FileNotFoundException, which is caught, so the first run returns the
     * defaults above.
     */
    public static PhrasalVerbsEvents loadEvents(Context context) {
        try {
            FileInputStream fis = context.openFileInput("phrasalVerbsEventsData.ser");
            ObjectInputStream is = new ObjectInputStream(fis);
            current = (PhrasalVerbsEvents) is.readObject();
            is.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return current;
    }

    public int getStreakDays() {
        return streakDays;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    /**
     * Returns the map object held by this instance, so put(10, true) on it marks the 10 milestone
     * reached without any setter.
     */
    public HashMap<Integer, Boolean> getWordCountEvents() {
        return wordCountEvents;
    }

    public HashMap<Integer, Boolean> getPhraseEvents() {
        return phraseEvents;
    }

    public void setStreakDays(int streakDays) {
        this.streakDays = streakDays;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

}
