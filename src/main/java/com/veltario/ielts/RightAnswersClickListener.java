/*
 * Shows a custom toast anchored to the clicked view with a fixed ">90% " prefix before the
 * localized right-answers text; unlike the percent listener, it stores no percentage and shows no
 * standard toast.
 */
package com.veltario.ielts;

import android.view.View;

class RightAnswersClickListener implements View.OnClickListener {
    
    final TestsFragment fragment;

    RightAnswersClickListener(TestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        
        new CustomToast(
                fragment.getActivity(), v,
                ">90% " + fragment.getActivity().getResources().getString(R.string.right_answers),
                0.0F, 0, 0
        ).buildToast().show();
    }
}
