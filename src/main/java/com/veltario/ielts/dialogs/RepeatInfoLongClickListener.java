/*
 * Shows a custom toast with a word's repeat count and next repeat date when its repeat progress
 * ring is long-pressed, then vibrates for 50 ms.
 */
package com.veltario.ielts.dialogs;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.ProgressBar;

import com.veltario.ielts.CustomToast;
import com.veltario.ielts.R;
import com.veltario.ielts.database.Word;

import java.text.SimpleDateFormat;

class RepeatInfoLongClickListener implements android.view.View.OnLongClickListener {
  final WordFlashcardDialog dialog;

  final Word wordItem;
  final ProgressBar repeatProgress;

  RepeatInfoLongClickListener(WordFlashcardDialog dialog, Word wordItem, ProgressBar repeatProgress) {
    this.dialog = dialog;
    this.wordItem = wordItem;
    this.repeatProgress = repeatProgress;
  }

  @Override
  public boolean onLongClick(View view) {
            // SimpleDateFormat's no-argument form uses the default pattern for the device locale,
            // so the shown date format depends on device settings.
            String nextRepeatDate = "" + new SimpleDateFormat().format(wordItem.getNextRepeatDate().getTime());
            String toastMessage = "Repeats: " + wordItem.getRepeatCalc() + "\nNext Date:\n" + nextRepeatDate;

            CustomToast toast = new CustomToast(dialog.context, repeatProgress,
                    R.drawable.ic_lightning, "" + toastMessage, 0.0f, 0, 0);

            toast.buildToast().show();

            Vibrator vib = (Vibrator) dialog.context.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(50);

            // Returning false leaves the long press unconsumed, so other long-click handling on
            // the view can still run.
            return false;
  }
}
