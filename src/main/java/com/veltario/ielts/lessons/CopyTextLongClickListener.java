/*
 * Long-pressing a view copies the activity's current sentence to the system clipboard. It also
 * vibrates for 50 ms and shows a short confirmation toast.
 */
package com.veltario.ielts.lessons;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.veltario.ielts.R;
import com.veltario.ielts.VibrationUtils;

class CopyTextLongClickListener implements View.OnLongClickListener {
    private final Lesson2Activity activity;

    CopyTextLongClickListener(Lesson2Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        VibrationUtils.vibrate(activity, 50L);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(activity.sentence);

        Toast.makeText(activity.context, activity.getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT).show();
        // Returning false leaves the long press unconsumed, so the view's own long-press handling
        // can still run.
        return false;
    }
}
