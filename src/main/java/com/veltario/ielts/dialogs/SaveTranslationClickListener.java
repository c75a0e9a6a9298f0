/*
 * Saves the typed translation for the edited word, updates the caller's views, logs an analytics
 * event and closes the edit dialog. Nothing happens when the input is empty.
 */
package com.veltario.ielts.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class SaveTranslationClickListener implements android.view.View.OnClickListener {
  final EditTranslationDialog dialog;

    final EditText newTranslation;

  SaveTranslationClickListener(EditTranslationDialog dialog, EditText newTranslation) {
    this.dialog = dialog;
    this.newTranslation = newTranslation;
  }

  @Override
  public void onClick(View view) {
                if (newTranslation.getText().toString().length() > 0) {
                    String firstTranslation = dialog.word.getFirstTranslation();
                    // The stored value joins whatever getFirstTranslation returns with the typed
                    // text through a tilde; for example "house" and input "home" persist
                    // "house~home".
                    String nextTranslation = firstTranslation + "~" + newTranslation.getText().toString();

                    //Save new translation to database
                    dialog.word.updateTranslation(dialog.context, dialog.word.getId(), nextTranslation);
                    dialog.word.setTranslations(nextTranslation);

                    // The caller's views show only the typed part, not the combined stored string.
                    dialog.setTranslationText(newTranslation.getText().toString());

                    //Event: change of translation
                    Bundle bundle = new Bundle();
                    bundle.putString("new_translate", dialog.word.getMeaning() + ": " + nextTranslation);
                    // The event records the word's meaning together with the full stored string.
                    dialog.analytics.logEvent("edit_translate", bundle);

                    dialog.exampleCloud.setVisibility(View.GONE);
                    dialog.editDialog.cancel();
                    Toast.makeText(dialog.context, "Translation has been changed", Toast.LENGTH_SHORT).show();
                }
  }
}
