/*
 * Runs on each rating bar change: stores the value on the dialog and reveals the main button.
 * Below five stars the button reads Next and its listener becomes NextButtonListener; at five this
 * listener leaves the button's text and listener as they are.
 */
package com.veltario.ielts.dialogs;

import android.view.View;
import android.widget.RatingBar;

import com.veltario.ielts.R;

/**
 * Updates UI when rating changes.
 */
class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final RateAppDialog rateDialog;

    RatingChangeListener(RateAppDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        ratingBar.setRating(rating);
        rateDialog.rating = rating;

        rateDialog.rate5StarButton.setVisibility(View.VISIBLE);
        if (rating < 5) {
            rateDialog.rate5StarButton.setText(rateDialog.context.getResources().getString(R.string.next_button));
            rateDialog.rate5StarButton.setOnClickListener(null);
            rateDialog.rate5StarButton.setOnClickListener(new NextButtonListener(this));
        }
    }
}
