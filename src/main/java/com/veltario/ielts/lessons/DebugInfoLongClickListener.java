/*
 * Shows the lesson's state in a long toast when a view is long-pressed: the total card count, the
 * current card index, and the current word with its repeat count.
 */
package com.veltario.ielts.lessons;

import android.view.View;
import android.widget.Toast;

class DebugInfoLongClickListener implements View.OnLongClickListener {
    final LessonActivity activity;

    DebugInfoLongClickListener(LessonActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        // return information about lesson parameters
        StringBuilder builder = new StringBuilder();
        // Each value goes on its own line, and the repeats line has no trailing newline.
        builder.append("max: ").append(LessonActivity.totalCards).append("\n");
        builder.append("current: ").append(activity.currentCard).append("\n");
        builder.append("word:    ").append(activity.currentWord.getWord()).append("\n");
        builder.append("repeats: ").append(activity.currentWord.getRepeats());
        Toast.makeText(activity.context,
                builder.toString(),
                Toast.LENGTH_LONG).show();
                // Returning false leaves the long press unconsumed, so the view's ordinary click
                // handling can still run on release.
                return false;
    }
}
