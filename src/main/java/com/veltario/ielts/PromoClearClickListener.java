/*
 * Clear action for the not-matched icon: it empties the dialog's promo field through the owning
 * PromoOkClickListener and restores the neutral grey background.
 */
package com.veltario.ielts;

import android.view.View;

class PromoClearClickListener implements View.OnClickListener {
    PromoClearClickListener(PromoOkClickListener okClickListener) {
        this.okListener = okClickListener;
    }
    @Override
    public void onClick(View view) {
        okListener.promoCodeText.setText("");
        okListener.promoCodeText.setBackground(okListener.activity.getResources().getDrawable(R.drawable.edit_text_grey_dark_area));
    }
    final PromoOkClickListener okListener;
}
