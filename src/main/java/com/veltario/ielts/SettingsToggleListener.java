/*
 * Flips one stored settings toggle, recolours its label to match and vibrates briefly as feedback.
 */
package com.veltario.ielts;

import android.view.View;
import android.widget.TextView;

import app.anim.VibrationHelper;
import app.model.UserData;

class SettingsToggleListener implements View.OnClickListener {
    final SettingsActivity activity;
    /**
     * Used as an index into both UserData's toggle states and views, so it must be in range for
     * both arrays.
     */
    final int index;
    final TextView[] views;

    SettingsToggleListener(SettingsActivity activity, int index, TextView[] views) {
        this.activity = activity;
        this.index = index;
        this.views = views;
    }

    @Override
    public void onClick(View view) {
        // The stored state picks the direction, so clicks alternate: false becomes true with the
        // firstMAIN colour, true becomes false with textColorLIGHT.
        boolean isSet = UserData.instance.getToggleStates()[index];
        if (!isSet) {
            views[index].setTextColor(activity.getResources().getColor(R.color.firstMAIN));
            UserData.instance.setToggleState(index, true);
        } else {
            views[index].setTextColor(activity.getResources().getColor(R.color.textColorLIGHT));
            UserData.instance.setToggleState(index, false);
        }
        // Runs on every click, whichever way the toggle moved.
        VibrationHelper.vibrate(activity, 50L);
    }
}
