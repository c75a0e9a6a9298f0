/*
 * Handles a click by building an explicit intent for the stored activity class and handing it,
 * with the request code and title, to the fragment's test dialog instead of starting the activity
 * directly.
 */
package com.veltario.ielts;

import android.content.Intent;
import android.view.View;

class ActivityLaunchClickListener implements View.OnClickListener {
    
    final TestsFragment fragment;
    final Class targetActivity;
    final int requestCode;
    final String title;

    ActivityLaunchClickListener(TestsFragment fragment,
                                Class targetActivity, int requestCode, String title) {
        this.fragment = fragment;
        this.targetActivity = targetActivity;
        this.requestCode = requestCode;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getContext(), targetActivity);
        // Passing false as the third argument is the only difference from the flagged listener,
        // which passes true.
        fragment.showTestDialog(intent, requestCode, false, title);
    }
}
