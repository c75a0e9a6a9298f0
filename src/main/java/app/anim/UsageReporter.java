/*
 * Logs an interstitial_shown analytics event with the number of interstitials shown and the day of
 * use as integer parameters. getInstance builds a new reporter on every call, each wrapping the
 * Firebase analytics instance for the context.
 */
package app.anim;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Reports to analytics how many interstitials a user has seen, and on which day of use.
 */
public class UsageReporter {

    private final FirebaseAnalytics analytics;

    private UsageReporter(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static UsageReporter getInstance(Context context) {
        return new UsageReporter(context);
    }

    public void report(int timesShown, int dayUsing) {
        Bundle params = new Bundle();
        params.putInt("times_shown", timesShown);
        params.putInt("day_using", dayUsing);
        analytics.logEvent("interstitial_shown", params);
    }
}
