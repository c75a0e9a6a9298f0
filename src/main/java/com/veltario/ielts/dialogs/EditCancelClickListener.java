/*
 * Attached to the cancel button of the translation edit dialog, where a click only closes that
 * dialog.
 */
package com.veltario.ielts.dialogs;

import android.view.View;

/**
 * Closes the edit dialog and saves nothing.
 */
class EditCancelClickListener implements android.view.View.OnClickListener {
  final EditTranslationDialog dialog;

  EditCancelClickListener(EditTranslationDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
                // cancel, unlike a plain dismiss, also runs any cancel listener set on the dialog.
                dialog.editDialog.cancel();
  }
}
