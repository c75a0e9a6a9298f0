/*
 * Long-press handler that shows a CustomToast over the pressed view with the word count followed
 * by the localized words string.
 */
package com.veltario.ielts;

import android.view.View;

class FragmentWordsLongClickListener implements View.OnLongClickListener{
    final LearnFragment fragment;
    final int wordCount;

    FragmentWordsLongClickListener(LearnFragment fragment, int wordCount) {
        this.fragment = fragment;
        this.wordCount = wordCount;
    }

    @Override
    public boolean onLongClick(View view) {
        if(fragment.getActivity() != null) {
            // Text size 0 keeps the default size, duration 0 equals Toast.LENGTH_SHORT, and style
            // 0 applies no color pair.
            new CustomToast(fragment.getActivity(), view,
                    wordCount + " "+
                            fragment.getActivity().getResources().getString(R.string.words), 0,
                    0, 0)
                    .buildToast().show();
        }
        return false;
    }
}
