// Stand-in for the text-to-speech helper library the app calls as speech.SpeechManager, which no
// reachable registry serves: a small wrapper that hands on to android.speech.tts.TextToSpeech.
package speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class SpeechManager {
    private static SpeechManager instance;
    private final TextToSpeech textToSpeech;

    private SpeechManager(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), null);
    }

    /** Starts the engine; the package name is the caller's, as the library asks for it. */
    public static void init(Context context, String packageName) {
        if (instance == null) instance = new SpeechManager(context);
    }

    public static SpeechManager getInstance() {
        return instance;
    }

    public SpeechManager setLocale(Locale locale) {
        textToSpeech.setLanguage(locale);
        return this;
    }

    public void say(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
    }

    public void shutdown() {
        textToSpeech.shutdown();
        instance = null;
    }
}
