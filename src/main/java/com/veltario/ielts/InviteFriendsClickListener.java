/*
 * Installed as the Next button's handler once a promo code is accepted, it reopens PremiumActivity
 * in promo and invite mode.
 */
package com.veltario.ielts;

import android.content.Intent;
import android.view.View;

class InviteFriendsClickListener implements View.OnClickListener {
    final PromoCodeCheckClickListener promoListener;

    InviteFriendsClickListener(PromoCodeCheckClickListener promoListener) {
        this.promoListener = promoListener;
    }

    @Override
    public void onClick(View view) {
        // Extras carry the code exactly as typed, both promo flags set to true, and the activity's
        // priceVariant under priceABTesting, so the new screen keeps the same price variant.
        Intent intent = new Intent(promoListener.activity, PremiumActivity.class);
        intent.putExtra("isPromo",  true);
        intent.putExtra("isInviteFriends", true);
        intent.putExtra("promoCode", promoListener.promoCodeInput.getText().toString());
        intent.putExtra("priceABTesting", promoListener.activity.priceVariant);
        promoListener.activity.startActivity(intent);
    }
}
