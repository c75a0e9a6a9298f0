/*
 * Animation that moves a progress bar's value linearly with interpolated time from a start value
 * to a target. One constructor drives a RoundCornerProgressBar. The other drives an MProgressBar
 * and also animates its secondary progress, from the same start to a point a set amount past the
 * main target.
 */
package com.veltario.ielts;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.msquare.widget.mprogressbar.MProgressBar;

public class ProgressBarAnimation extends Animation {
    private MProgressBar bar;
    private RoundCornerProgressBar roundBar;
    private int fromProgress;
    private int toProgress;
    private int secondaryToProgress;

    public ProgressBarAnimation(RoundCornerProgressBar roundCornerProgressBar, int from, int to) {
        super();
        this.roundBar = roundCornerProgressBar;
        this.fromProgress = from;
        this.toProgress = to;
    }

    public ProgressBarAnimation(MProgressBar progressBar, int from, int to, int secondaryExtra) {
        super();
        this.bar = progressBar;
        this.fromProgress = from;
        this.toProgress = to;
        // Secondary progress ends secondaryExtra past the main one. From 10, to 40, secondaryExtra
        // 15: main goes 10 to 40, secondary 10 to 55.
        this.secondaryToProgress = to + secondaryExtra;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Example: from 10 to 40 at interpolatedTime 0.5 gives 25. The int casts below truncate,
        // so 24.9 becomes 24.
        float progress = fromProgress + (toProgress - fromProgress) * interpolatedTime;
        // Each constructor sets only one of bar and roundBar, so only one branch runs.
        if(bar != null) {
            bar.setProgress((int) progress);
            float secondaryProgress = fromProgress + (secondaryToProgress - fromProgress) * interpolatedTime;
            bar.setSecondaryProgress((int) secondaryProgress);
        }
        if(roundBar != null){
            roundBar.setProgress((int) progress);
        }
    }
}
