/*
 * Callback a controller uses to hand its stored intent back to the caller.
 */
package app.ads;

import android.content.Intent;

public interface AdProceedListener {
    public void onProceed(Intent pendingIntent);
}
