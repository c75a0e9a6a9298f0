/*
 * Set on the rating dialog's main button once a rating under five is picked; a tap swaps the stars
 * for the feedback form.
 */
package com.veltario.ielts.dialogs;

import android.view.View;

/**
 * Shows feedback form after low rating.
 */
class NextButtonListener implements View.OnClickListener {
    final RatingChangeListener ratingListener;

    NextButtonListener(RatingChangeListener ratingListener) {
        this.ratingListener = ratingListener;
    }

    @Override
    public void onClick(View v) {
        ratingListener.rateDialog.showFeedbackForm();
    }
}
