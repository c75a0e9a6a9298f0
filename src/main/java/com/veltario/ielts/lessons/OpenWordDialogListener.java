/*
 * Click listener that opens a FlashcardDialog for the lesson word. A new dialog is constructed on
 * every click from the activity's lessonData and wordView.
 */
package com.veltario.ielts.lessons;

import android.view.View;

import app.dialogs.FlashcardDialog;

class OpenWordDialogListener implements View.OnClickListener {

    final Lesson1Activity activity;

    OpenWordDialogListener(Lesson1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new FlashcardDialog(activity, activity.lessonData, activity.wordView);
    }

}
