/*
 * Each click builds a new word flashcard dialog from the activity, its anchor view and its
 * question view; the dialog object itself is not kept.
 */
package com.veltario.ielts.lessons;

import android.view.View;

import com.veltario.ielts.dialogs.WordFlashcardDialog;

class Lesson2DetailClickListener implements View.OnClickListener {
    private final Lesson2Activity activity;

    Lesson2DetailClickListener(Lesson2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new WordFlashcardDialog(activity, activity.anchorView, activity.questionView);
    }
}
