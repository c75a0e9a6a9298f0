/*
 * Keeps the edit dialog's save button in step with the new-translation input: an empty field greys
 * the button and disables it, and any text recolours and enables it. Only onTextChanged acts; the
 * other two callbacks are empty.
 */
package com.veltario.ielts.dialogs;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.veltario.ielts.R;

class ButtonEnableTextWatcher implements android.text.TextWatcher {
  final EditTranslationDialog dialog;

  final Button saveButton;

  ButtonEnableTextWatcher(EditTranslationDialog dialog, Button saveButton) {
    this.dialog = dialog;
    this.saveButton = saveButton;
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

  }

  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The length is that of the text after the edit, so clearing the field in code, as
                // the back-up action does, also disables saving.
                if (charSequence.length() == 0) {
                    saveButton.setTextColor(dialog.context.getResources().getColor(R.color.textColorLIGHT));
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setTextColor(dialog.context.getResources().getColor(R.color.secondMAIN));
                    saveButton.setEnabled(true);
                }
  }

  @Override
  public void afterTextChanged(Editable editable) {

  }
}
