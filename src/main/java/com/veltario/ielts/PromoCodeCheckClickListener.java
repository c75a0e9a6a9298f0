/*
 * Checks the promo code typed on the premium screen and restyles the field, status icon and Next
 * button for a match or a mismatch. On a match the field is locked and Next gets an
 * InviteFriendsClickListener; on a mismatch the icon gets a ClearPromoCodeClickListener. Both
 * child listeners read this object's fields, so they share its view references and activity.
 */
package com.veltario.ielts;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

class PromoCodeCheckClickListener implements View.OnClickListener {

    final PremiumActivity activity;
    final EditText promoCodeInput;
    final ImageView statusIcon;
    final Button nextButton;

    PromoCodeCheckClickListener(PremiumActivity activity, EditText promoCodeInput, ImageView statusIcon, Button nextButton) {
        this.activity = activity;
        this.promoCodeInput = promoCodeInput;
        this.statusIcon = statusIcon;
        this.nextButton = nextButton;
    }

    @Override
    public void onClick(View view) {
        // Validity is decided only by PremiumActivity.isPromoCodeValid on the current text.
        if (activity.isPromoCodeValid(promoCodeInput.getText().toString())) {
            // promo is valid
            // show "match" sign
            statusIcon.setImageResource(R.drawable.ic_action_done);
            statusIcon.setVisibility(View.VISIBLE);
            // Clearing the icon's click handler drops any clear-code action left by an earlier
            // failed check.
            statusIcon.setOnClickListener(null);
            // disable the promo code string change
            promoCodeInput.setFocusable(false);
            promoCodeInput.setBackground(activity.getResources().getDrawable(R.drawable.edit_text_right_area));
            promoCodeInput.setTextColor(activity.getResources().getColor(R.color.firstMAIN));
            // update the "Ok" button for the user to continue
            nextButton.setText(activity.getResources().getString(R.string.next_button));
            nextButton.setOnClickListener(null);
            nextButton.setOnClickListener(new InviteFriendsClickListener(this));
        } else {
            // promo code doesn't match
            statusIcon.setImageResource(R.drawable.ic_not_match);
            statusIcon.setVisibility(View.VISIBLE);
            // allow the user to reset the string
            statusIcon.setOnClickListener(new ClearPromoCodeClickListener(this));
            promoCodeInput.setBackground(activity.getResources().getDrawable(R.drawable.edit_text_wrong_area));
            promoCodeInput.setTextColor(activity.getResources().getColor(R.color.redMAIN));
        }
    }
}
