/*
 * Click handler that builds an EditTranslationDialog for one word, giving it the card's context,
 * both text views, the card's active translate view and a sound pool.
 */
package com.veltario.ielts;

import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import com.veltario.ielts.dialogs.EditTranslationDialog;
import app.ielts.words.IeltsWord;

class WordPlayListener implements View.OnClickListener {
    final MeaningCard owner;
    final IeltsWord word;
    final TextView textView;
    final TextView secondTextView;
    final SoundPool pool;

    WordPlayListener(MeaningCard owner, IeltsWord word, TextView textView, TextView secondTextView, SoundPool pool) {
        this.owner = owner;
        this.word = word;
        this.textView = textView;
        this.secondTextView = secondTextView;
        this.pool = pool;
    }

    @Override
    public void onClick(View view) {
        // owner.activeTranslateView is read at click time, not at construction, so the dialog gets
        // whichever view the card holds then.
        EditTranslationDialog dialog = new EditTranslationDialog(owner.context, word, textView, secondTextView, owner.activeTranslateView, pool);
    }
}
