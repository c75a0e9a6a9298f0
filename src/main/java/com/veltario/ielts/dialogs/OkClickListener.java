/*
 * Closes the flashcard by cancelling its inner content dialog when the OK button is pressed.
 */
package com.veltario.ielts.dialogs;

import android.view.View;

class OkClickListener implements android.view.View.OnClickListener {
  final WordFlashcardDialog dialog;

  OkClickListener(WordFlashcardDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
                dialog.contentDialog.cancel();
  }
}
