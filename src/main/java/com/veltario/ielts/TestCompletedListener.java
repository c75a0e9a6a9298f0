/*
 * Shows a custom toast with the test score when the completed-test view is clicked.
 */
package com.veltario.ielts;

import android.view.View;

class TestCompletedListener implements View.OnClickListener {
    final TestsFragment fragment;
    /**
     * Fixed at construction; later score changes are not seen by this listener.
     */
    final int score;

    TestCompletedListener(TestsFragment fragment, int score) {
        this.fragment = fragment;
        this.score = score;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) {
            // The text is the score, a space, then the test_completed string, so a score of 7
            // gives "7 " followed by that string; the clicked view v is passed in as well.
            CustomToast toast = new CustomToast(
                    fragment.getActivity() ,
                    v,
                    score + " "
                            + fragment.getActivity().getResources().getString(R.string.test_completed),
                    0.0F,
                    0,
                    0);
            toast.buildToast().show();
        }
    }
}
