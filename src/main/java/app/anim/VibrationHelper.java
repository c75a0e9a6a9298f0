package app.anim;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {


    /**
     * Vibrates for the given milliseconds. Any failure, such as no vibrator service, is only
     * logged.
     */
    public static void vibrate(Context context, long milliseconds) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
