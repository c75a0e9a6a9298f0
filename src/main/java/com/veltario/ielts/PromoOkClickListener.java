/*
 * Checks the dialog's promo code with PremiumActivity.isPromoCodeValid and switches the dialog
 * between its states. On a match it shows a tick, locks the field and puts PromoNextClickListener
 * on the OK button in its own place, so the next press opens the promo screen. On a miss it shows
 * a cross that clears the field through PromoClearClickListener, and the field stays editable for
 * another try. The clear and next listeners reach the activity and views through this object's
 * fields.
 */
package com.veltario.ielts;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

class PromoOkClickListener implements View.OnClickListener {
    PromoOkClickListener(PremiumActivity activity, EditText promoCodeText, ImageView promoOkView, Button okButton) {
        this.activity = activity;
        this.promoCodeText = promoCodeText;
        this.promoOkView = promoOkView;
        this.okButton = okButton;
    }

    @Override
    public void onClick(View v) {
        if (activity.isPromoCodeValid(promoCodeText.getText().toString())) {
            promoOkView.setImageResource(R.drawable.ic_action_done);
            promoOkView.setVisibility(View.VISIBLE);
            promoOkView.setOnClickListener(null);

            // Making the field non-focusable stops further typing, so afterTextChanged cannot undo
            // the accepted state.
            promoCodeText.setFocusable(false);
            promoCodeText.setBackground(activity.getResources()
                    .getDrawable(R.drawable.edit_text_right_area));
            promoCodeText.setTextColor(activity.getResources()
                    .getColor(R.color.firstMAIN));

            okButton.setText(activity.getResources()
                    .getString(R.string.next_button));
            okButton.setOnClickListener(null);
            // The button now reads "next", and the next press launches the promo screen with the
            // accepted code.
            okButton.setOnClickListener(new PromoNextClickListener(this));

        } else {
            promoOkView.setImageResource(R.drawable.ic_not_match);
            promoOkView.setVisibility(View.VISIBLE);
            promoOkView.setOnClickListener(new PromoClearClickListener(this));

            promoCodeText.setBackground(activity.getResources()
                    .getDrawable(R.drawable.edit_text_wrong_area));
            promoCodeText.setTextColor(activity.getResources()
                    .getColor(R.color.redMAIN));
        }
    }
    final Button okButton;
    final PremiumActivity activity;
    final EditText promoCodeText;
    final ImageView promoOkView;
}
