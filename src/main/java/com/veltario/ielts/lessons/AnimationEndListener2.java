/*
 * Animation listener for Lesson0Activity that ignores start and repeat events and, each time an
 * animation ends, calls the activity's setupViews, so view setup waits until the animation has
 * finished.
 */
package com.veltario.ielts.lessons;

import android.view.animation.Animation;

class AnimationEndListener2 implements Animation.AnimationListener {

    final Lesson0Activity activity;

    AnimationEndListener2(Lesson0Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.setupViews();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // do nothing
    }

}
