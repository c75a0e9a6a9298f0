/*
 * Click handler that switches the hosting MainActivity to tab index 1, and does nothing if the
 * fragment has no activity.
 */
package com.veltario.ielts;

import android.view.View;

class FragmentMainClickListener implements View.OnClickListener{
    final LearnFragment fragment;

    FragmentMainClickListener(LearnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = (MainActivity) fragment.getActivity();
        if(activity != null)
            activity.selectTab(1);
    }
}
