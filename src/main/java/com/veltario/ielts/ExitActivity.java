/*
 * Closes the app. startExitActivity launches this activity in a fresh task that replaces the
 * existing one. onCreate then immediately finishes it and ends the process. On Lollipop and later
 * it removes the task from recents; on earlier versions it finishes the affinity group instead.
 */
package com.veltario.ielts;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class ExitActivity extends androidx.appcompat.app.AppCompatActivity {

    public static void startExitActivity(Context context){
        Intent intent=new Intent(context,ExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK allows a non-activity context to start it, and together with CLEAR_TASK the
        // existing task is cleared first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            this.finishAffinity();
            System.exit(0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.finishAndRemoveTask();
            System.exit(0);
        }
    }
}
