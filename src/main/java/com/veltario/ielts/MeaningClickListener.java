/*
 * Flips the card's shared showTranslation flag on each click and redraws the card, so successive
 * clicks alternate between meaning and translation.
 */
package com.veltario.ielts;

import android.view.View;

class MeaningClickListener implements View.OnClickListener {

    final MeaningCard card;

    MeaningClickListener(MeaningCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        card.showTranslation = !card.showTranslation;
        card.refresh();
    }
}
