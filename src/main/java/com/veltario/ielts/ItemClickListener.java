/*
 * Handles a click by marking the BillingHelper.items entry for key as selected, then running
 * BillingHelper.refresh on the activity, then calling j() on the w passed in.
 */
package com.veltario.ielts;

import android.view.View;

import com.veltario.ielts.data2.BillingHelper;

import b.c.a.a.w;

class ItemClickListener implements View.OnClickListener {
    final MainActivity activity;
    final String key;
    final w refreshable;

    ItemClickListener(MainActivity activity, String key, w refreshable) {
        this.activity = activity;
        this.key = key;
        this.refreshable = refreshable;
    }

    public void onClick(View v) {
        BillingHelper.items.get(key).setSelected(true);
        BillingHelper.refresh(activity);
        refreshable.j();
    }
}
