/*
 * Key listener for the premium screen that treats Enter or D-pad center as a request to toggle the
 * soft keyboard.
 */
package com.veltario.ielts;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EnterKeyToggleListener implements View.OnKeyListener {
    final PremiumActivity activity;

    EnterKeyToggleListener(PremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // If the event is a key-down event on the "enter" button
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
            // Perform action on key press
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
            // toggleSoftInput hides the keyboard if it is shown and shows it otherwise, so
            // repeated Enter presses alternate.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            // Returning true consumes the key-down so the view does not also act on Enter; the
            // matching key-up falls through to false.
            return true;
        }
        return false;
    }
}
