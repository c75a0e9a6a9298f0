/*
 * When run, asks the activity to play its word sound; the runnable holds no other state.
 */
package com.veltario.ielts.tests;

class TestContextAutoPlayRunnable implements Runnable {
  private final TestContextActivity activity;

  TestContextAutoPlayRunnable(TestContextActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.playWordSound();
  }
}
