/*
 * Click handler that forwards a tap to the store activity's grantSpeedUp, passing the Calendar and
 * date string fixed when the listener was made.
 */
package com.veltario.ielts;

import android.view.View;

import java.util.Calendar;

class FeatureStoreDateClickListener implements View.OnClickListener{
    final FeatureStoreActivity activity;
    final Calendar calendar;
    final String date;

    FeatureStoreDateClickListener(FeatureStoreActivity activity, Calendar calendar, String date) {
        this.activity = activity;
        this.calendar = calendar;
        this.date = date;
    }

    @Override
    public void onClick(View v) {
        activity.grantSpeedUp(calendar, date);
    }
}
