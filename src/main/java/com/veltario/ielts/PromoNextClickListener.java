/*
 * Next action after an accepted promo code. It opens PremiumActivity in promo mode with the typed
 * code and sets isInviteFriends, so the new screen hides its countdown; neither the dialog nor the
 * current activity is closed.
 */
package com.veltario.ielts;

import android.content.Intent;
import android.view.View;

class PromoNextClickListener implements View.OnClickListener {
    PromoNextClickListener(PromoOkClickListener okClickListener) {
        this.okListener = okClickListener;
    }
    @Override
    public void onClick(View view) {
        Intent secondActivity = new Intent(okListener.activity, PremiumActivity.class);
        secondActivity.putExtra("isPromo", true);
        secondActivity.putExtra("isInviteFriends", true);
        secondActivity.putExtra("promoCode", okListener.promoCodeText.getText().toString());

        okListener.activity.startActivity(secondActivity);
    }
    final PromoOkClickListener okListener;
}
