package com.veltario.ielts.database;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

// Manage the Database
// Databases are shipped in assets and copied to the app's database folder on first use.

public class DatabaseHelper extends SQLiteOpenHelper {
    private final Context context;
    private SQLiteDatabase database;
    private static String databasePath = "";
    private static ArrayList<String> supportedLanguages = new ArrayList<String>(Arrays.asList("ru", "uk", "ar", "ja", "hi",
            "fa", "ko", "zh", "th", "vi", "fr", "es", "pt", "de", "it", "tr", "pl"));
    private boolean upgradeNeeded = false;


    public DatabaseHelper(Context context, String dbName, int dbVersion) {
        //                 (context, name,   factory, version)
        super(context, dbName, null, dbVersion);
        // The path is static, so every helper instance shares it and each construction overwrites
        // it with the same app-specific folder.
        if (Build.VERSION.SDK_INT >= 17) {
            databasePath = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.context = context;
        // The copy must happen before the first open, so SQLite opens the shipped file rather than
        // creating an empty one.
        copyDatabaseIfMissing(dbName);
        // Opening here compares the stored version with dbVersion; a higher dbVersion runs
        // onUpgrade, which only sets upgradeNeeded.
        this.getReadableDatabase();
    }

    public static boolean isTranslationAvailable() {
        return isDeviceLanguageSupported();
    }

    private static boolean isDeviceLanguageSupported() {
        // The system configuration gives the device language, not any locale override the app
        // applies to its own resources.
        Resources res = Resources.getSystem();
        Configuration config = res.getConfiguration();
        Locale deviceLanguage = config.locale;
        String currentLanguage = deviceLanguage.getLanguage();

        boolean isCurrentLanguage = false;
        for (String supportedLanguage : supportedLanguages) {
            if (currentLanguage.equals(supportedLanguage)) {
                isCurrentLanguage = true;
                break;
            }
        }
        return isCurrentLanguage;
    }

    private boolean databaseExists(String DB_NAME) {
        return new File(databasePath + DB_NAME).exists();
    }

    // Copy assets database
    private void copyFromAssets(String DB_NAME) throws IOException {
        // Open the local DB as the input stream
        InputStream myInput = context.getAssets().open(DB_NAME);

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(databasePath + DB_NAME);

        // Transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) { // read returns the number of bytes read, or -1 at end of stream
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    private synchronized void copyDatabaseIfMissing(String DB_NAME) {
        // Only absence triggers a copy; an existing file, even an outdated one, is left alone
        // until replaceDatabase removes it.
        if (!databaseExists(DB_NAME)) {
            // Opening and closing first creates the databases folder and an empty file, which the
            // asset copy then overwrites; without it the FileOutputStream can fail because the
            // folder is missing.
            this.getReadableDatabase();
            this.close();
            try {
                copyFromAssets(DB_NAME);
            } catch (IOException e) {
                // A failed copy aborts with an Error instead of a checked exception, so callers
                // cannot continue with a missing database.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    // in case you need to update database, call this method
    public void replaceDatabase(String DB_NAME) throws IOException {
        // This does nothing unless onUpgrade ran on this instance; deleting the file makes
        // copyDatabaseIfMissing copy the asset again.
        if (upgradeNeeded) {
            // Check if database already exists
            File dbFile = new File(databasePath + DB_NAME);
            if (dbFile.exists()) {
                // Delete the existing database
                dbFile.delete();
            }
            // Copy new database from assets
            copyDatabaseIfMissing(DB_NAME);
            // Reset the flag
            upgradeNeeded = false;
        }
    }

    // close database
    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
        }
        super.close();

    }

    // unused, because working by copying
    @Override
    public void onCreate(SQLiteDatabase db) {
        //by default it is not used, because working with copied-from-assets database
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Set the flag if an upgrade is needed
        if (newVersion > oldVersion) {
            // No schema change happens here; the flag only lets replaceDatabase swap in the newer
            // asset file.
            upgradeNeeded = true;
        }
    }
}
