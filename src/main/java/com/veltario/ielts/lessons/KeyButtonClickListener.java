/*
 * Handles a tap on one letter key: it appends the key's text to the answer field, updates the
 * continue button, then hides the key and shows the tip view with its guide.
 * ResetLongClickListener makes the hidden keys visible again.
 */
package com.veltario.ielts.lessons;

import android.text.Layout;
import android.view.View;
import android.widget.Button;

import com.veltario.ielts.R;
import com.veltario.ielts.VibrationUtils;

class KeyButtonClickListener implements View.OnClickListener {
    final Lesson2Activity activity;
    final Button button;
    final String text;

    KeyButtonClickListener(Lesson2Activity activity, Button button, String text){
        this.activity = activity;
        this.button = button;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        // vibrate phone
        VibrationUtils.vibrate(activity, 20L);

        // Appends this key's text to the current answer first, so the check below sees it.
        String text = activity.answerField.getText() + this.text;
        activity.answerField.setText(text);

        // The answer is empty here only if both the old answer and the key text were empty. For
        // example, "ca" plus key "t" gives "cat", length 3, so the button is set with true. The
        // final branch passes false and applies the hint style.
        if (activity.answerField.getText().length() != 0) {
            activity.setContinueButtonState(true, false);
        } else if (activity.answerField.getText().length() != 0) {
            activity.setContinueButtonState(true, false);
        } else {
            activity.setContinueButtonState(false, false);
            activity.applyHintStyle(activity.answerField);
        }

        // update UI
        button.setBackground(activity.getResources().getDrawable(R.drawable.key_button_enable));
        button.setTextColor(activity.getResources().getColor(R.color.white));
        // INVISIBLE keeps the key's space in the layout, so the other keys do not shift.
        button.setVisibility(View.INVISIBLE);

        // show the tip view and its guide
        activity.removeAdsView.setVisibility(View.VISIBLE);
        // The guide is anchored to the tip view just made visible, with the key "Lesson2_tip".
        activity.showGuide(activity.removeAdsView, "Lesson2_tip", Layout.Alignment.ALIGN_CENTER);
    }
}
