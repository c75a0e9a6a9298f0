/*
 * Shares the word it was built with through the activity's shareWord, passing its part of speech,
 * word, meaning and the example returned by randomExample.
 */
package com.veltario.ielts;

import android.view.View;

import com.veltario.ielts.database.Word;

class ShareWordClickListener implements View.OnClickListener {
    final WordOfTheDayActivity activity;
    final Word word;

    ShareWordClickListener(WordOfTheDayActivity activity, Word word) {
        this.activity = activity;
        this.word = word;
    }

    @Override
    public void onClick(View v) {
        activity.shareWord(word.getPartOfSpeech(), word.getWord(), word.getMeaning(), word.randomExample());
    }
}
