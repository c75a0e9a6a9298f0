/*
 * Delayed task posted by the flashcard dialog's showLoading; when it runs it hides the typing
 * indicator and reveals the animated example cloud.
 */
package com.veltario.ielts.dialogs;

import android.app.Dialog;

class LoadingHideRunnable implements Runnable {
  final WordFlashcardDialog dialog;

  final Dialog loadingDialog;

  LoadingHideRunnable(WordFlashcardDialog dialog, Dialog loadingDialog) {
    this.dialog = dialog;
    this.loadingDialog = loadingDialog;
  }

  @Override
  public void run() {
                dialog.hideLoading(loadingDialog);
  }
}
