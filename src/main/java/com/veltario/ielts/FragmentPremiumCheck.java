/*
 * Runnable that unlocks or locks the fragment's test buttons depending on the host activity's
 * hasEnoughTests().
 */
package com.veltario.ielts;

class FragmentPremiumCheck implements Runnable {
    final TestsFragment fragment;

    FragmentPremiumCheck(TestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A null activity falls to the lock branch; the casts require the host to be a
        // MainActivity.
        if ((MainActivity) fragment.getActivity() != null && ((MainActivity) fragment.getActivity()).hasEnoughTests()) {
            fragment.unlockTestButtons(true);
        } else {
            fragment.lockTestButtons();
        }
    }
}
