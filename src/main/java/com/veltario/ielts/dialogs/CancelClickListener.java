/*
 * Click handler that cancels the inner dialog held by MoreAppsDialog, closing the offer without
 * opening anything.
 */
package com.veltario.ielts.dialogs;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final MoreAppsDialog owner;

    CancelClickListener(MoreAppsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.cancel();
    }
}
