/*
 * Resets the promo code field on the premium screen after a failed check, reaching the field and
 * activity through the check listener that created it.
 */
package com.veltario.ielts;

import android.view.View;

class ClearPromoCodeClickListener implements View.OnClickListener {
    final PromoCodeCheckClickListener promoListener;

    ClearPromoCodeClickListener(PromoCodeCheckClickListener promoListener) {
        this.promoListener = promoListener;
    }

    @Override
    public void onClick(View view) {
        promoListener.promoCodeInput.setText("");
        // Restores the neutral grey background in place of the error background set by the failed
        // check.
        promoListener.promoCodeInput.setBackground(promoListener.activity.getResources().getDrawable(R.drawable.edit_text_grey_dark_area));
    }
}
