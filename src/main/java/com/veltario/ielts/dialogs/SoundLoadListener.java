/*
 * Plays a flashcard word's pronunciation once a sample in its pool reports load completion,
 * provided the user's sound setting is on.
 */
package com.veltario.ielts.dialogs;

import android.media.SoundPool;

import com.veltario.ielts.data2.UserData;
import com.veltario.ielts.database.Word;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
  final WordFlashcardDialog dialog;

  final Word wordItem;

  SoundLoadListener(WordFlashcardDialog dialog, Word wordItem) {
    this.dialog = dialog;
    this.wordItem = wordItem;
  }

  @Override
  public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            if (UserData.instance.isSoundOn() && UserData.instance.isSoundOn()) {
                dialog.playWordSound(wordItem);
            }
  }
}
