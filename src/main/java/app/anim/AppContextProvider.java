/*
 * Stores the application context in a static field when the application is created; getContext
 * returns null until onCreate has run.
 */
package app.anim;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for code that has none at hand, such as IeltsWord.compareTo.
 */
public class AppContextProvider extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
