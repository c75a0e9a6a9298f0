package app.ielts.words;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves databases shipped in assets by copying each file into the app's databases folder once,
 * then opening that copy.
 */
public class AssetDatabaseHelper extends SQLiteOpenHelper {

    private static ArrayList<String> supportedLanguages = new ArrayList<>(Arrays.asList(
            "ru", "uk", "ar", "ja", "hi",
            "fa", "ko", "zh", "th", "vi",
            "fr", "es", "pt", "de", "it", "tr", "pl"));
    /**
     * Shared by all instances and rewritten by every constructor; empty until the first one runs.
     */
    private static String databasePath = "";

    private final Context context;
    private SQLiteDatabase database;
    private boolean upgradeNeeded = false;

    public AssetDatabaseHelper(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
        // the database path is kept in a static string
        databasePath = context.getApplicationInfo().dataDir + "/databases/";
        this.context = context;

        // Copies before the first open, so the getReadableDatabase below opens the asset contents;
        // later constructions find the file and skip the copy.
        prepareDatabase(databaseName);
        // Opening runs onUpgrade when the stored version is older, which only sets the flag that
        // reinstallIfUpgraded acts on.
        getReadableDatabase();
    }

    /**
     * Detect whether prepackaged database with given filename has already been copied to apps internal storage
     *
     * @param databaseName Filename of prepackaged database e.g. example.db
     * @return Boolean whether databases exists in apps internal storage
     */
    private boolean databaseExists(String databaseName) {
        return new File(databasePath + databaseName).exists();
    }

    /**
     * Compares only the language code, so a regional locale such as pt-BR matches "pt".
     */
    private static boolean isSystemLanguageSupported() {
        final String systemLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
        boolean isLanguageSupported = false;
        for (String supportedLanguage : supportedLanguages) {
            if (systemLanguage.equals(supportedLanguage)) {
                isLanguageSupported = true;
                break;
            }
        }
        return isLanguageSupported;
    }

    /**
     * Copy the database from assets folder to the databases folder of the app's internal storage
     *
     * @param databaseFile Path to database file in assets folder
     * @throws IOException Thrown if error copying file
     */
    private void copyFromAssets(String databaseFile) throws IOException {

        // open the database from asset as an input stream
        InputStream assetDatabase = context.getAssets().open(databaseFile);
        OutputStream internalDatabase = new FileOutputStream(databasePath + databaseFile);

        // write from asset to internal storage
        byte[] buffer = new byte[1024];
        int length;
        // Stops at end of stream, when read returns -1.
        while ((length = assetDatabase.read(buffer)) > 0) {
            internalDatabase.write(buffer, 0, length);
        }

        // close input and output streams
        internalDatabase.flush();
        internalDatabase.close();
        assetDatabase.close();
    }

    /**
     * Prepare database file in internal app storage by copying database from asset folder if
     * not present on recall of this method
     *
     * @param databaseFile database file in assets folder to copy
     */
    private synchronized void prepareDatabase(String databaseFile) {

        if(!databaseExists(databaseFile)){

            // Opening and closing first makes SQLiteOpenHelper create the databases folder, so the
            // FileOutputStream has a directory to write into.
            this.getReadableDatabase();
            this.close();

            try {
                copyFromAssets(databaseFile);
            } catch (IOException ex) {
                // An unchecked Error lets the constructor call this without declaring IOException.
                throw new Error("ErrorCopyingDataBase");
            }
        }

    }

    public static boolean isLanguageSupported() {
        // check if the system language is supported
        return isSystemLanguageSupported();
    }

    /**
     * Closes database if open and calls super class close method
     */
    @Override
    public synchronized void close() {
        if(database != null)
            database.close();
        super.close();
    }

    /**
     * Acts only after onUpgrade flagged a newer version; the local copy, with anything written to
     * it, is replaced by a fresh asset copy.
     */
    public void reinstallIfUpgraded(String databaseFile) throws IOException{
        if(upgradeNeeded){
            File databaseToDelete = new File(databasePath + databaseFile);
            if(databaseToDelete.exists()){
                databaseToDelete.delete();
            }

            prepareDatabase(databaseFile);
            upgradeNeeded = false;
        }
    }

    /**
     * Left empty because the schema and rows come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade leaves the flag unset, so the existing file is kept.
        if(newVersion>oldVersion)
            upgradeNeeded = true;
    }
}
