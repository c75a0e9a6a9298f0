/*
 * Toggles whether a word is in the user's learning list, updating the Word object, its stored row
 * in the given progress database and table, and the check mark together.
 */
package com.veltario.ielts;

import android.view.View;
import android.widget.CheckedTextView;

import com.veltario.ielts.database.Word;

class VocabularyToggleClickListener implements View.OnClickListener {
    final WordOfTheDayActivity activity;
    final CheckedTextView toggleView;
    final Word word;
    final String dbName;
    final int dbVersion;
    final String tableName;

    VocabularyToggleClickListener(WordOfTheDayActivity activity, CheckedTextView toggle,
                                  Word word, String progressDatabase, int progressVersion, String progressTable) {
        this.activity = activity;
        this.toggleView = toggle;
        this.word = word;
        this.dbName = progressDatabase;
        this.dbVersion = progressVersion;
        this.tableName = progressTable;
    }

    @Override
    public void onClick(View v) {
        // The view's current checked state decides the direction: checked means remove from
        // learning, unchecked means add; the view is flipped last, after the store is updated.
        if (toggleView.isChecked()) {
            word.setLearning(false);
            // The database name, version and table given at construction are passed through
            // unchanged on every update.
            word.updateLearning(activity.appContext, word.getWordId(), false, dbName, dbVersion, tableName);
            toggleView.setChecked(false);
        } else {
            word.setLearning(true);
            word.updateLearning(activity.appContext, word.getWordId(), true, dbName, dbVersion, tableName);
            toggleView.setChecked(true);
        }
    }
}
