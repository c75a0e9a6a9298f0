/*
 * Closes the dialog, then passes the clicked view on to the activity's onClickGoPremiumPromo.
 */
package com.veltario.ielts;

import android.app.Dialog;
import android.view.View;

class PremiumPromoListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    PremiumPromoListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        activity.onClickGoPremiumPromo(view);
    }
}
