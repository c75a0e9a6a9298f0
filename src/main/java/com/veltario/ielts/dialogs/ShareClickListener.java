/*
 * Reads the current text of the flashcard's part-of-speech, word, meaning and first-example views
 * at click time and hands it to shareWord. As a result, the shared message matches what those
 * views show when tapped, including any change made to them after setup.
 */
package com.veltario.ielts.dialogs;

import android.view.View;
import android.widget.TextView;

class ShareClickListener implements android.view.View.OnClickListener {
  final WordFlashcardDialog dialog;

  final TextView partOfSpeechView;
  final TextView wordView;
  final TextView meaningView;
  final TextView exampleView;

  ShareClickListener(WordFlashcardDialog dialog, TextView partOfSpeechView, TextView wordView, TextView meaningView, TextView exampleView) {
    this.dialog = dialog;
    this.partOfSpeechView = partOfSpeechView;
    this.wordView = wordView;
    this.meaningView = meaningView;
    this.exampleView = exampleView;
  }

  @Override
  public void onClick(View view) {
                dialog.shareWord(partOfSpeechView.getText().toString(),
                        wordView.getText().toString(),
                        meaningView.getText().toString(),
                        exampleView.getText().toString());
  }
}
