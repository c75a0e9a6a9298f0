/*
 * Reverts a word's translation to its first stored form when the edit dialog's back-up button is
 * pressed. It persists that value through the word and mirrors it into the word object, the
 * dialog's current-translation label and the caller's text views. It then clears the input, hides
 * the example cloud and closes the edit dialog.
 */
package com.veltario.ielts.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

class BackUpClickListener implements android.view.View.OnClickListener {
  final EditTranslationDialog dialog;

    /**
     * Label in the edit dialog showing the latest translation; the click sets it to the first
     * translation.
     */
    final TextView currentTranslationView;
    final EditText newTranslation;

  BackUpClickListener(EditTranslationDialog dialog, TextView currentTranslationView, EditText newTranslation) {
    this.dialog = dialog;
    this.currentTranslationView = currentTranslationView;
    this.newTranslation = newTranslation;
  }

  @Override
  public void onClick(View view) {
                //restore first translation to text
                String firstTranslation = dialog.word.getFirstTranslation();
                dialog.word.updateTranslation(dialog.context, dialog.word.getId(), firstTranslation);
                dialog.word.setTranslations(firstTranslation);
                currentTranslationView.setText(firstTranslation);
                //to default
                newTranslation.setText(""); //to reset colors
                dialog.setTranslationText(firstTranslation);
                dialog.exampleCloud.setVisibility(View.GONE);
                dialog.editDialog.cancel();
                Toast.makeText(dialog.context, "Translation has been changed", Toast.LENGTH_SHORT).show();
  }
}
