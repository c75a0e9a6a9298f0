/*
 * Toggles an extra-text layout between shown and hidden, keeping the speaker icon and the
 * show-more link in step with its state.
 */
package com.veltario.ielts.lessons;

import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

class ToggleTextClickListener implements View.OnClickListener {

    final Lesson0Activity activity;
    final LinearLayout layout;

    ToggleTextClickListener(Lesson0Activity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.getVisibility() == View.GONE) {
            layout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift while
            // the text is expanded.
            activity.speakerIcon2.setVisibility(View.INVISIBLE);
            activity.showMoreText.setText("Show less");
        } else {
            //hide the Layout
            layout.setVisibility(View.GONE);
            activity.speakerIcon2.setVisibility(View.VISIBLE);
            activity.showMoreText.setText("Show more");
        }
        // Reapplied on every click; OR-ing keeps the existing paint flags while making sure the
        // link stays underlined.
        activity.showMoreText.setPaintFlags(activity.showMoreText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

}
