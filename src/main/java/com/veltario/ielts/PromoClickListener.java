/*
 * Counts taps on the premium activity's promo image in activity.selectedOption, and acts when the
 * count reaches 7 and again at 10.
 */
package com.veltario.ielts;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltario.ielts.data2.UserData;

class PromoClickListener implements View.OnClickListener{
        final PremiumActivity activity;
        final ImageView promoView;

        PromoClickListener(PremiumActivity activity, ImageView promoView) {
                this.activity = activity;
                this.promoView = promoView;
        }

        @Override
        public void onClick(View v) {
                activity.selectedOption += 1;
                // At 7 the button state is enabled and, when the screen is not in promo mode, the
                // promo code entry becomes visible.
                if(activity.selectedOption == 7){
                        // ENABLE PROMO CODE
                        activity.updateButtonState(true);
                        if(!activity.isPromo){
                                ((TextView) activity.findViewById(R.id.promo_code_enable)).setVisibility(View.VISIBLE);
                        }
                } else if(activity.selectedOption == 10){
                        // At 10 the listener removes itself, so later taps do nothing, and the
                        // user's premium flag is set false and saved.
                        promoView.setOnClickListener(null);
                        UserData.instance.setPremium(activity,
                                false);
                        UserData.save(activity);
                }
        }
}
