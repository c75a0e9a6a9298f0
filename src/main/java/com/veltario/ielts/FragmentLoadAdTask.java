/*
 * Runnable that calls the fragment's loadAdsIfAllowed at whatever time its scheduler runs it.
 */
package com.veltario.ielts;

class FragmentLoadAdTask implements Runnable {
    final TestsFragment fragment;

    FragmentLoadAdTask(TestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadAdsIfAllowed();
    }
}
