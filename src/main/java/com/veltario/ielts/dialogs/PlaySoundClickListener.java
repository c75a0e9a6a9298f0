/*
 * Replays the flashcard word on tap through WordFlashcardDialog.playWordSound, which chooses
 * between the sound pool and speech.
 */
package com.veltario.ielts.dialogs;

import android.view.View;

class PlaySoundClickListener implements android.view.View.OnClickListener {
  final WordFlashcardDialog dialog;

  PlaySoundClickListener(WordFlashcardDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
                dialog.playWordSound(dialog.word);
  }
}
