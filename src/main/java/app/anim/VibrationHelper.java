package app.anim;

import android.content.Context;
import android.os.Vibrator;

public class VibrationHelper {


    /**
     * time2 is in milliseconds. Any failure, such as no vibrator service, is only logged.
     */
    public static void vibrate2(Context context, long time2) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(time2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
