/*
 * Calls back into the lesson activity's setupViews once an animation finishes, while the start and
 * repeat callbacks do nothing.
 */
package com.veltario.ielts.lessons;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final LessonActivity activity;

    AnimationEndListener(LessonActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Views are set up only when the animation has ended, never at its start.
        activity.setupViews();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
