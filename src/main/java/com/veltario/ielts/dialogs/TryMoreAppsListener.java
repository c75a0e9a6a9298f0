/*
 * Opens the store page of an app chosen in MoreAppsDialog. It logs try_more_apps with the dialog's
 * params, passes their app entry to applyAppChoice and closes the dialog. It then launches
 * marketUrl plus linkUrl, falling back to storeUrl plus the same suffix if no activity handles the
 * first.
 */
package com.veltario.ielts.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Launches store for selected app.
 */
class TryMoreAppsListener implements View.OnClickListener {
    final MoreAppsDialog owner;

    TryMoreAppsListener(MoreAppsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse(owner.marketUrl + owner.linkUrl));
        owner.analytics.logEvent("try_more_apps", owner.analyticsParams);
        owner.applyAppChoice(owner.analyticsParams.getString("app"));
        owner.dialog.cancel();
        try {
            owner.context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            owner.context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(owner.storeUrl + owner.linkUrl)));
        }
    }
}
