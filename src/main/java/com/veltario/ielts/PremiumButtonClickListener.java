package com.veltario.ielts;

import android.view.View;

/**
 * Opens the regular, non-promo premium screen through the activity's handler.
 */
class PremiumButtonClickListener implements View.OnClickListener {

    final WordOfTheDayActivity activity;

    PremiumButtonClickListener(WordOfTheDayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onClickGoPremium(view);
    }
}
