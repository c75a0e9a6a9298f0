package com.veltario.ielts.dialogs;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.anim.NativeAdBinder;

/**
 * Reveals the ad when available.
 */
class ExitAdReveal implements Runnable {
    final ExitDialog exitDialog;
    final FrameLayout adContainer;
    final ProgressBar progressBar;
    final LinearLayout buttonLayout;

    ExitAdReveal(ExitDialog exitDialog, FrameLayout adContainer,
                 ProgressBar progressBar, LinearLayout buttonLayout) {
        this.exitDialog = exitDialog;
        this.adContainer = adContainer;
        this.progressBar = progressBar;
        this.buttonLayout = buttonLayout;
    }

    /**
     * Posted by ExitDialog with a 2500 ms delay. It swaps the spinner for the ad and buttons only
     * when isAdLoaded returns true; otherwise the views stay as they are.
     */
    @Override
    public void run() {
        if (NativeAdBinder.isAdLoaded()) {
            adContainer.addView(exitDialog.adView);
            adContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }
}
