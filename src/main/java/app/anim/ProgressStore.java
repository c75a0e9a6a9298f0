/*
 * Holds one shared ProgressStore in a static field and moves it to and from the private file
 * progressStore.ser with Java serialization. load replaces the shared instance with the object
 * read from the file, and save writes the current one. Both are synchronized on the class, so a
 * load and a save never interleave. A missing or unreadable file leaves the instance unchanged and
 * only prints the error. The setters record word lists, times and positions for four passes.
 */
package app.anim;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import app.ielts.words.IeltsWord;

/**
 * The lesson in progress: its words, when it started and how far it got, for the learning lesson,
 * the fill-in lesson, the study pass and the review pass.
 */
public class ProgressStore implements Serializable {

    /**
     * load replaces this reference wholesale, so callers should read it after loading rather than
     * keep an earlier one.
     */
    public static ProgressStore instance = new ProgressStore();

    private ArrayList<IeltsWord> lessonWords, words, studyWords, reviewWords;
    private long startTime, lastUpdate, studyTime, reviewTime;
    private int currentWord, position, studyPosition, reviewPosition;

    public static synchronized void load(Context context) {
        try {
            FileInputStream fis = context.openFileInput("progressStore.ser");
            ObjectInputStream is = new ObjectInputStream(fis);
            // If readObject throws, the assignment never runs and the previous instance stays.
            instance = (ProgressStore) is.readObject();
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
            FileOutputStream fos = context.openFileOutput("progressStore.ser", Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            // The whole object graph is written on each save, every word list included. If a
            // stored word can't be serialized, the write fails with an IOException that is only
            // printed.
            os.writeObject(instance);
            os.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setLessonWords(ArrayList<IeltsWord> lessonWords) {
        this.lessonWords = lessonWords;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setCurrentWord(int currentWord) {
        this.currentWord = currentWord;
    }

    public void setWords(ArrayList<IeltsWord> words) {
        this.words = words;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStudyWords(ArrayList<IeltsWord> studyWords) {
        this.studyWords = studyWords;
    }

    public void setStudyTime(long studyTime) {
        this.studyTime = studyTime;
    }

    public void setStudyPosition(int studyPosition) {
        this.studyPosition = studyPosition;
    }

    public void setReviewWords(ArrayList<IeltsWord> reviewWords) {
        this.reviewWords = reviewWords;
    }

    public void setReviewTime(long reviewTime) {
        this.reviewTime = reviewTime;
    }

    public void setReviewPosition(int reviewPosition) {
        this.reviewPosition = reviewPosition;
    }
}
