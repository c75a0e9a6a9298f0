/*
 * Ad listener that holds a tests fragment but overrides no callbacks, so every AdListener default
 * applies.
 */
package com.veltario.ielts;

import com.google.android.gms.ads.AdListener;

class FragmentAdListener extends AdListener {
    final TestsFragment fragment;

    FragmentAdListener(TestsFragment fragment) {
        this.fragment = fragment;
    }
}
