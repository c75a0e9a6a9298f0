/*
 * Dialog button handler that hides the premium activity's waiting screen, whichever button index
 * was pressed.
 */
package com.veltario.ielts;

import android.content.DialogInterface;

class PremiumActivityDialogClickListener implements DialogInterface.OnClickListener {
        final PremiumActivity activity;


        PremiumActivityDialogClickListener(PremiumActivity activity) {
                this.activity = activity;
        }


        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
                activity.showWaitingScreen(false);
        }
}
