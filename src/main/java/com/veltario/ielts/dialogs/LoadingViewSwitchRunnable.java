/*
 * Swaps a progress bar for its content layout on behalf of ExitDialog by hiding the bar and
 * showing the layout. Each visibility change is guarded, so running it again after the views have
 * already switched changes nothing.
 */
package com.veltario.ielts.dialogs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

class LoadingViewSwitchRunnable implements Runnable {
  final ExitDialog exitDialog;

    final ProgressBar progressBar;
    final LinearLayout layout;

  LoadingViewSwitchRunnable(ExitDialog exitDialog, ProgressBar progressBar, LinearLayout layout) {
    this.exitDialog = exitDialog;
    this.progressBar = progressBar;
    this.layout = layout;
  }

  @Override
  public void run() {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
                if (layout.getVisibility() == View.GONE) {
                    layout.setVisibility(View.VISIBLE);
                }
  }
}
