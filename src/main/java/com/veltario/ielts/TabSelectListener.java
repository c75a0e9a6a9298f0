package com.veltario.ielts;

import com.google.android.material.tabs.TabLayout;

class TabSelectListener implements TabLayout.OnTabSelectedListener {
    final MainActivity activity;

    TabSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onTabReselected(TabLayout.Tab tab) {

    }

    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Only a selection refreshes the tabs; the other two do nothing.
     */
    public void onTabSelected(TabLayout.Tab tab) {
        activity.refreshTabs();
    }
}
