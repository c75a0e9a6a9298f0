package com.veltario.ielts.dialogs;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltario.ielts.R;
import com.veltario.ielts.data2.AdConfig;
import com.veltario.ielts.data2.UserData;

/**
 * Persists feedback and optionally opens store.
 */
class SubmitRatingListener implements View.OnClickListener {
    final RateAppDialog rateDialog;

    SubmitRatingListener(RateAppDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public void onClick(View v) {
        UserData.instance.setNotified(true);
        AdConfig.counters.setRating(rateDialog.rating);
        AdConfig.counters.setTimestamp(rateDialog.calendar.getTimeInMillis());
        UserData.save(rateDialog.context);
        AdConfig.saveCounters(rateDialog.context);
        // The bundle is shared with RateAppDialog, so it also carries the "link" set there.
        rateDialog.bundle.putString("rate_description", rateDialog.feedbackText.getText().toString());
        // Stored as an int here, for example 3.0 becomes 3.
        rateDialog.bundle.putInt("in_app_rate", (int) rateDialog.rating);
        rateDialog.analytics.logEvent("rate_app", rateDialog.bundle);

        rateDialog.dialog.cancel();

        Toast toast = Toast.makeText(rateDialog.context, "Thank you!", Toast.LENGTH_SHORT);
        // The null check covers a toast view without the standard message id.
        TextView v1 = (TextView) toast.getView().findViewById(android.R.id.message);
        if (v1 != null) {
            v1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_action_done, 0, 0);
        }
        toast.show();

        // A 5 reaches this point only if an earlier lower rating had switched the button to Next.
        if (rateDialog.rating == 5) {
            rateDialog.openStore(UserData.getPackageName());
        }
    }
}
