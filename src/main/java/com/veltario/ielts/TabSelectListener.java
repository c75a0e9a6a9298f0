package com.veltario.ielts;

import com.google.android.material.tabs.TabLayout;

class TabSelectListener implements TabLayout.c_2 {
    final MainActivity activity;

    TabSelectListener(MainActivity activity) {
        this.activity = activity;
    }

    public void c(TabLayout.f_2 p0) {

    }

    public void b(TabLayout.f_2 p0) {

    }

    /**
     * Only a refreshes the tabs; b and c do nothing.
     */
    public void a(TabLayout.f_2 p0) {
        activity.refreshTabs();
    }
}
