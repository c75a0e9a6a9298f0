/*
 * Toggles the flashcard's extra-examples section. Expanding shows it, hides the first example's
 * speaker icon and scrolls to the bottom, while collapsing reverses both and restores the label.
 * The underline is reapplied on every tap.
 */
package com.veltario.ielts.dialogs;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

class ShowMoreClickListener implements android.view.View.OnClickListener {
  final WordFlashcardDialog dialog;

    final ImageView speakerIcon;
    final LinearLayout expandLayout;
    final ScrollView scrollView;
  final TextView showMoreText;

  ShowMoreClickListener(WordFlashcardDialog dialog, LinearLayout expandLayout, ImageView speakerIcon, TextView showMoreText, ScrollView scrollView) {
    this.dialog = dialog;
    this.expandLayout = expandLayout;
    this.speakerIcon = speakerIcon;
    this.showMoreText = showMoreText;
    this.scrollView = scrollView;
  }

  @Override
  public void onClick(View view) {
                // The layout's visibility is the only toggle state; INVISIBLE is not GONE, so it
                // counts as expanded and collapses on the next tap.
                if (expandLayout.getVisibility() == View.GONE) {
                    expandLayout.setVisibility(View.VISIBLE);
                    speakerIcon.setVisibility(View.INVISIBLE);
                    showMoreText.setText("Show less");
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                } else {
                    expandLayout.setVisibility(View.GONE);
                    speakerIcon.setVisibility(View.VISIBLE);
                    showMoreText.setText("Show more");
                }

                //underline
                showMoreText.setPaintFlags(showMoreText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
  }
}
