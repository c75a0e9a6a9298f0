/*
 * Shows a list of IeltsWord objects as cards and opens a FlashcardDialog for the tapped word. Each
 * bind reads the word at its position. The second text shows the word's last translation when
 * showTranslation is set, and the word itself otherwise.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltario.ielts.R;

import java.util.ArrayList;

import app.dialogs.FlashcardDialog;
import app.ielts.words.IeltsWord;

/**
 * One card per learned word: the word and its meaning (or translation). A tap opens the word's
 * flashcard dialog.
 */
public class FlashcardAdapter extends RecyclerView.Adapter<FlashcardAdapter.CardViewHolder> {

    private final Activity activity;
    private final ArrayList<IeltsWord> words;
    /**
     * This is fixed for the adapter's life and decides both the card's second text and whether the
     * dialog receives that view.
     */
    private final boolean showTranslation;

    static class CardViewHolder extends RecyclerView.ViewHolder {
        final TextView wordView;
        final TextView meaningView;

        CardViewHolder(View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(R.id.flashcard_word);
            meaningView = (TextView) itemView.findViewById(R.id.flashcard_meaning);
        }
    }

    /**
     * isPremium is the caller's premium state; the cards are the same for everyone.
     */
    public FlashcardAdapter(Activity activity, ArrayList<IeltsWord> words, boolean isPremium, boolean showTranslation) {
        this.activity = activity;
        this.words = words;
        this.showTranslation = showTranslation;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.flashcard_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, int position) {
        // The list is read by position on every bind, so changes to it show only after the adapter
        // is notified.
        final IeltsWord word = words.get(position);
        holder.wordView.setText(word.getMeaning());
        holder.meaningView.setText(showTranslation ? word.getLastTranslation() : word.getWord());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In translation mode the dialog gets the card's second text view; otherwise it
                // gets null.
                new FlashcardDialog(activity, word, showTranslation ? holder.meaningView : null);
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }
}
