package com.veltario.ielts.lessons;

import android.view.View;

import com.veltario.ielts.dialogs.WordFlashcardDialog;

/**
 * Opens a flashcard dialog for the current word, passing the question view.
 */
class OpenWordDialogListener implements View.OnClickListener {

    final Lesson1Activity activity;

    OpenWordDialogListener(Lesson1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new WordFlashcardDialog(activity, activity.currentWord, activity.questionView);
    }

}
