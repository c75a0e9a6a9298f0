/*
 * On a long press, stores the inverse of the card's showTranslation as the user's speed-learning
 * setting, vibrates for 50 ms, and shows a toast naming the matching mode.
 */
package com.veltario.ielts;

import android.view.View;
import android.widget.Toast;

import app.anim.VibrationHelper;
import app.model.UserData;

class MeaningLongClickListener implements View.OnLongClickListener {

    final MeaningCard card;

    MeaningLongClickListener(MeaningCard card) {
        this.card = card;
    }

    @Override
    public boolean onLongClick(View v) {
        // toggle reminders
        UserData.instance.setSpeedLearning(!card.showTranslation);

        // make little vibration
        VibrationHelper.vibrate(card.context, 50L);

        // notify
        String showMeaning = card.context.getResources().getString(R.string.show_meaning_ui);
        // Example: while the meaning is shown (showTranslation false) the toast reads the
        // show-translation string; while the translation is shown it reads the show-meaning
        // string.
        String description = !card.showTranslation
                ? card.context.getResources().getString(R.string.show_translation)
                : showMeaning;
        Toast.makeText(card.context, description + "", Toast.LENGTH_SHORT).show();
        // Returning false leaves the long press unconsumed, so the short-click listener can also
        // fire on release.
        return false;
    }
}
