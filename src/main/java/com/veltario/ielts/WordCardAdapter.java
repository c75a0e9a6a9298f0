/*
 * Binds Word records to cards in a RecyclerView, showing id, word, repeat count, next repeat date
 * and example sentences. For each example it looks for the word, or the word without its last
 * letter, among the space-separated tokens and collects the letters that follow the match as a
 * bracketed suffix. The suffixes are appended after the word and coloured red. The helpers pass
 * results through the pendingSuffix and matchedWord fields, so onBindViewHolder must set the word
 * text before bindExamples runs.
 */
package com.veltario.ielts;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.veltario.ielts.database.Word;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class WordCardAdapter extends RecyclerView.Adapter {

    private ArrayList<Word> words;
    private Activity activity;
    /**
     * Set by extractSuffix to the form, whole or shortened, that matched the latest token.
     */
    private String matchedWord;
    /**
     * Suffix from the most recent matching token of the example being processed; null means no
     * token matched, and bindExamples resets it before each example.
     */
    private String pendingSuffix;

    /**
     * Colours characters start to end-1 of s in redMAIN; an equal start and end gives an empty
     * range.
     */
    private SpannableString highlightSpan(String s, int start, int end) {
        SpannableString spanString = new SpannableString(s);
        spanString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.redMAIN)), start, end, 0);
        return spanString;
    }

    private TextView addExampleView(String word, String example, TextView exampleView) {
        exampleView.setText(example);
        // The token list is only used to find suffixes; the TextView keeps the original sentence
        // unchanged.
        String[] exampleSplit = example.split(" ");
        ArrayList<String> exampleArray = new ArrayList<>(Arrays.asList(exampleSplit));
        // the word without its last character, so inflected forms still match
        char[] newWordChars = word.toCharArray();
        String reducedWord = "";
        for (int i = 0; i < newWordChars.length - 1; i++) {
            reducedWord = reducedWord + newWordChars[i];
        }
        for (int i = 0; i < exampleArray.size(); i++) {
            // Every matching token overwrites pendingSuffix, so only the last match in the
            // sentence counts.
            if (exampleArray.get(i).toLowerCase().contains(reducedWord.toLowerCase())) {
                // move trailing punctuation into its own token
                if (!Character.isLetter(exampleArray.get(i).charAt(exampleArray.get(i).length() - 1))) {
                    // For "runs." the list becomes "runs", "." so the full stop is not taken into
                    // the suffix; the new token is examined on the next pass of the loop.
                    exampleArray.add(i + 1, exampleArray.get(i).charAt(exampleArray.get(i).length() - 1) + "");
                    exampleArray.set(i, exampleArray.get(i).substring(0, exampleArray.get(i).length() - 1));
                }
                pendingSuffix = extractSuffix(exampleArray.get(i), word, reducedWord);
            }
        }
        return exampleView;
    }

    // Returns the part of the token that follows the matched word, in brackets, or "" if there is none.
    private String extractSuffix(String example, String word, String reducedWord) {
        String suffix = "";
        char[] indexes;
        // An exact-length match, e.g. "Run" for word "run", leaves the suffix empty, so the method
        // returns "".
        if (example.toLowerCase().contains(word.toLowerCase()) && example.length() == word.length()) {
            matchedWord = word;
        } else if (example.toLowerCase().contains(word.toLowerCase()) && example.length() > reducedWord.length()) {
            matchedWord = word;
            indexes = example.toCharArray();
            suffix = "";
            // Copies from the first case-insensitive occurrence of the whole word to the token's
            // end: "runs" with "run" yields "s".
            for (int q = example.toLowerCase().indexOf(word.toLowerCase()) + word.length(); q < example.length(); q++) {
                suffix = suffix + indexes[q];
            }
        } else if (example.toLowerCase().contains(reducedWord.toLowerCase())) {
            matchedWord = reducedWord;
            indexes = example.toCharArray();
            suffix = "";
            // Here only the shortened word matched: "rub" with reduced "ru" copies from index 2,
            // giving "b".
            for (int q = example.toLowerCase().indexOf(reducedWord.toLowerCase()) + reducedWord.length(); q < example.length(); q++) {
                suffix = suffix + indexes[q];
            }
        }
        if (!suffix.equals("")) {
            return "(" + suffix + ")";
        } else {
            return suffix;
        }
    }

    private void bindExamples(WordCardViewHolder holder, Word word) {

        String[] examplesArray = word.getExamples();
        // Relies on onBindViewHolder having just set the plain word; the trailing space separates
        // it from the suffixes.
        String actualText = holder.word.getText().toString() + " ";
        // Example: "run " makes charFrom 4; suffixes "(s)" and "(ning)" give "run (s)(ning)", and
        // indices 4 to 13 turn red.
        int charFrom = actualText.length();
        for (String example : examplesArray) {
            // Reset so an example with no matching token adds nothing instead of repeating the
            // previous example's suffix.
            pendingSuffix = null;
            TextView exampleView = new TextView(activity);
            exampleView = addExampleView(word.getWord(), example, exampleView);
            holder.examples.addView(exampleView);
            if (pendingSuffix != null) {
                actualText = actualText + pendingSuffix;
            }
        }
        holder.word.setText(highlightSpan(actualText, charFrom, actualText.length()));
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    /**
     * Provide a suitable constructor (depends on the kind of dataset).
     */

    public WordCardAdapter(Activity activity, ArrayList<Word> words) {
        this.activity = activity;
        this.words = words;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class WordCardViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView wordId;
        TextView word;
        TextView repeatCount;
        TextView nextDate;
        LinearLayout examples;

        WordCardViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.cv);
            wordId = (TextView) itemView.findViewById(R.id.word_id);
            word = (TextView) itemView.findViewById(R.id.word);
            nextDate = (TextView) itemView.findViewById(R.id.next_date);
            repeatCount = (TextView) itemView.findViewById(R.id.repeat_calc);
            examples = (LinearLayout) itemView.findViewById(R.id.examples);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public WordCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.testing_card_view, parent, false);
        WordCardViewHolder vh = new WordCardViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WordCardViewHolder viewHolder = (WordCardViewHolder) holder;
        Word word = words.get(position);
        // Recycled holders still carry the previous item's example views, so they are cleared
        // before new ones are added.
        viewHolder.examples.removeAllViews();

        viewHolder.wordId.setText("" + word.getWordId());
        // Must happen before bindExamples, which reads this text back as the start of the
        // highlighted line.
        viewHolder.word.setText(word.getWord());
        pendingSuffix = null;
        viewHolder.repeatCount.setText("" + word.getRepeatCalc());
        // Uses SimpleDateFormat's default pattern for the default locale.
        String nextDate = "" + new SimpleDateFormat().format(word.getNextRepeatDate().getTime());
        viewHolder.nextDate.setText(nextDate);

        viewHolder.examples.removeAllViews();
        bindExamples(viewHolder, word);
        // Appends the adapter position as a last small line under the examples.
        TextView testIndex = new TextView(activity);
        testIndex.setText("" + position);
        testIndex.setTextSize(14);
        testIndex.setTextColor(activity.getResources().getColor(R.color.textColorLIGHT));
        viewHolder.examples.addView(testIndex);
    }
}
