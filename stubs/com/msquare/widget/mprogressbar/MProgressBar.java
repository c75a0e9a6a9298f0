// Stand-in for the MProgressBar library (com.msquare.widget.mprogressbar), which no reachable
// registry serves: a horizontal progress bar with a secondary progress, handing on to Android's.
package com.msquare.widget.mprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MProgressBar extends ProgressBar {
    public MProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
