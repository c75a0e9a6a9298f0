/*
 * Handles OK on the feedback form: stores the rating and timestamp as RateFiveStarListener does,
 * logs rate_app with the typed feedback and an integer rating, closes the dialog and shows a
 * thank-you toast.
 */
package com.veltario.ielts.dialogs;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltario.ielts.R;
import app.model.AdsData;
import app.model.UserData;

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
        UserData.instance.setFeatureEnabled(true);
        AdsData.current.setRatio(rateDialog.rating);
        AdsData.current.setLastShown(rateDialog.calendar.getTimeInMillis());
        UserData.save(rateDialog.context);
        AdsData.saveAds(rateDialog.context);
        // The feedback is logged exactly as typed and may be empty.
        rateDialog.bundle.putString("rate_description", rateDialog.feedbackText.getText().toString());
        rateDialog.bundle.putInt("in_app_rate", (int) rateDialog.rating);
        rateDialog.analytics.logEvent("rate_app", rateDialog.bundle);

        rateDialog.dialog.cancel();

        Toast toast = Toast.makeText(rateDialog.context, "Thank you!", Toast.LENGTH_SHORT);
        // Text toasts have no view from Android 11 on; the null check also covers a toast view
        // without the standard message id.
        TextView messageView = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        if (messageView != null) {
            messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_action_done, 0, 0);
        }
        toast.show();

        // The store opens only for a rating of exactly 5; any lower rating ends with the toast.
        if (rateDialog.rating == 5) {
            rateDialog.openStore(UserData.getAppId());
        }
    }
}
