/*
 * Shows the percentage fixed at construction followed by the right-answers string, once as a
 * standard toast and once as a custom toast anchored to the clicked view. Example: percent 75
 * gives "75% " followed by the localized text.
 */
package com.veltario.ielts;

import android.view.View;
import android.widget.Toast;

class PercentAnswerClickListener implements View.OnClickListener {
    
    final TestsFragment fragment;
    final int percent;

    PercentAnswerClickListener(TestsFragment fragment, int percent) {
        this.fragment = fragment;
        this.percent = percent;
    }

    @Override
    public void onClick(View v) {
        // getActivity is called for each message, so the fragment must be attached when the click
        // happens.
        Toast.makeText(
                fragment.getActivity(), 
                percent + "% " + fragment.getActivity()
                        .getResources().getString(R.string.right_answers), 
                Toast.LENGTH_SHORT).show();
        new CustomToast(
                fragment.getActivity(), v, 
                percent + "% " + fragment.getActivity()
                        .getResources().getString(R.string.right_answers), 
                0.0F, 0, 0)
                .buildToast().show();
    }
}
