/*
 * Opens an UpdatePlanDialog on click, handing it the owning TipsManager's context and rewarded
 * video ad; any exception while building or showing it is printed and swallowed.
 */
package com.veltario.ielts;

import android.view.View;

import com.veltario.ielts.dialogs.UpdatePlanDialog;

class HintDialogClickListener implements View.OnClickListener {

    final TipsManager owner;

    HintDialogClickListener(TipsManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        try {
            new UpdatePlanDialog(owner.context, owner.rewardedVideoAd).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
