/*
 * On long press, clears the answer field, makes every key in the keyboard area visible again with
 * an animation, and hides the given text view.
 */
package com.veltario.ielts.lessons;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class ResetLongClickListener implements View.OnLongClickListener {
    final Lesson2Activity activity;
    final TextView view;

    ResetLongClickListener(Lesson2Activity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.answerField.setText("");
        ViewGroup keyboardArea = activity.keyboardArea;
        // show all hidden keyboard buttons and apply animations
        for (int i = 0; i < keyboardArea.getChildCount(); i++) {
            keyboardArea.getChildAt(i).setVisibility(View.VISIBLE);

            // apply animation
            activity.animateView(activity.keyboardArea.getChildAt(i), (int) (Math.random() * 500) + 200);
        }
        view.setVisibility(View.GONE);
        return false;
    }
}
