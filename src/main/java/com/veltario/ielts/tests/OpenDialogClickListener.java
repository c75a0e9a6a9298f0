/*
 * Click handler that builds a WordFlashcardDialog for the activity's current word, passing null as
 * the third argument and keeping no reference.
 */
package com.veltario.ielts.tests;

import android.view.View;

import com.veltario.ielts.dialogs.WordFlashcardDialog;

class OpenDialogClickListener implements View.OnClickListener {
    final TestMeaningActivity activity;

    OpenDialogClickListener(TestMeaningActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new WordFlashcardDialog(activity, activity.currentWord, null);
    }
}
