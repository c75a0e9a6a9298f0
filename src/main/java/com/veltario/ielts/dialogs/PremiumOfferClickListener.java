/*
 * Go-premium handler for UpdatePlanDialog. It cancels the dialog it was given, the one
 * UpdatePlanDialog shows, then starts PremiumActivity from the parent's context.
 */
package com.veltario.ielts.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.veltario.ielts.PremiumActivity;

class PremiumOfferClickListener implements View.OnClickListener {
    final UpdatePlanDialog parent;
    final Dialog dialog;

    PremiumOfferClickListener(UpdatePlanDialog parent, Dialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(parent.context, PremiumActivity.class);
        dialog.cancel();
        parent.context.startActivity(intent);
    }
}
