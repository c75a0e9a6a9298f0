/*
 * Each click on its view replays the word sound through the activity's playWordSound.
 */
package com.veltario.ielts.tests;

import android.view.View;

class TestContextPlaySoundClickListener implements View.OnClickListener {
  private final TestContextActivity activity;

  TestContextPlaySoundClickListener(TestContextActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.playWordSound();
  }
}
