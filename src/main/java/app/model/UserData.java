package app.model;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.ielts.words.IeltsWord;

/**
 * Class, which stores the settings and the word lists of a user.
 */
public class UserData implements Serializable {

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
    private int daysOfPeriod = 7;
    /**
     * Words due for a short repeat (repeat_calc 1-4 or 6) and for a long one (5-10).
     */
    private ArrayList<IeltsWord> newWords = new ArrayList<>();
    private ArrayList<IeltsWord> hardWords = new ArrayList<>();

    /**
     * Loading data about the user from the internal storage; on a missing or unreadable file the
     * instance stays as it was.
     */
    public static synchronized void load(Context context) {
        try {
            FileInputStream fis = context.openFileInput("userData.ser");
            ObjectInputStream is = new ObjectInputStream(fis);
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
            return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installed);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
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

    public int getDaysOfPeriod() {
        return daysOfPeriod;
    }

    public ArrayList<IeltsWord> getLevel4Words() {
        return newWords;
    }

    public ArrayList<IeltsWord> getLevel5Words() {
        return hardWords;
    }

    public void setNewWords(ArrayList<IeltsWord> newWords) {
        this.newWords = newWords;
    }

    public void setHardWords(ArrayList<IeltsWord> hardWords) {
        this.hardWords = hardWords;
    }
}
