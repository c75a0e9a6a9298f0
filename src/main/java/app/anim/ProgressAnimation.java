/*
 * Animates the progress of one of two progress-bar widgets, moving linearly from a start to an end
 * value as the animation runs. Each constructor sets only one bar field; the other stays null, and
 * applyTransformation updates whichever bar is present.
 */
package app.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.msquare.widget.mprogressbar.MProgressBar;

public class ProgressAnimation extends Animation {
    private RoundCornerProgressBar roundBar;
    private MProgressBar progressBar;
    private int startProgress;
    private int endProgress;
    private int secondaryEnd;

    public ProgressAnimation(RoundCornerProgressBar progressBar, int start, int end) {
        this.roundBar = progressBar;
        this.startProgress = start;
        this.endProgress = end;
    }

    public ProgressAnimation(MProgressBar progressBar, int start, int end, int secondary) {
        this.progressBar = progressBar;
        this.startProgress = start;
        this.endProgress = end;
        // Secondary progress ends `secondary` above the primary end. Example: start 10, end 50,
        // secondary 20 gives 70, so at the halfway point primary is 30 and secondary 40.
        this.secondaryEnd = secondary + end;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // interpolatedTime runs from 0 to 1; the (int) casts below truncate, so the bar moves in
        // whole steps.
        float value = startProgress + (endProgress - startProgress) * interpolatedTime;
        if (progressBar != null) {
            progressBar.setProgress((int) value);
            float secondaryValue = startProgress + (secondaryEnd - startProgress) * interpolatedTime;
            progressBar.setSecondaryProgress((int) secondaryValue);
        }
        if (roundBar != null)
            roundBar.setProgress((int) value);

    }

}
