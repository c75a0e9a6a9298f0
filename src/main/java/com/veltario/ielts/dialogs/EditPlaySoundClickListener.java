/*
 * Plays the edited word's pronunciation through the owning edit dialog when the sound button is
 * tapped.
 */
package com.veltario.ielts.dialogs;

import android.view.View;

class EditPlaySoundClickListener implements android.view.View.OnClickListener {
  final EditTranslationDialog dialog;

  EditPlaySoundClickListener(EditTranslationDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
                dialog.playWordSound(dialog.word);
  }
}
