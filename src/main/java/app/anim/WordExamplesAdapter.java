/*
 * Shows each IeltsWord as a card with id, meaning, repeat count, next repeat date and one TextView
 * per example sentence. While binding, each example is scanned for the word or its stem, and any
 * trailing letters found are appended in brackets to the title, coloured red. The remainder and
 * matchedWord fields carry results from the scanning helpers back to bindExamples, so those calls
 * must run one after another for one card.
 */
package app.anim;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.veltario.ielts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import app.ielts.words.IeltsWord;

public class WordExamplesAdapter extends RecyclerView.Adapter<WordExamplesAdapter.WordViewHolder> {

    private ArrayList<IeltsWord> words;
    private Activity activity;
    /**
     * remainder holds the last suffix found by addExampleWords, and null when no token matched.
     * bindExamples resets it before each example.
     */
    private String remainder, matchedWord;

    public WordExamplesAdapter(Activity a, ArrayList<IeltsWord> w) {
        this.activity = a;
        this.words = w;
    }

    // Returns the part of the word after the matched meaning, in brackets, or "" if none.
    private String extractSuffix(String s, String meaning, String meaning2) {
        // This local hides the remainder field; the caller stores the returned value into the
        // field.
        String remainder = "";
        // Example with meaning "study" and stem "stud": "study" matches exactly and gives "".
        // "studying" contains "study" and gives "(ing)". "studies" only contains the stem and
        // gives "(ies)". A token with neither gives "".
        if (s.toLowerCase().contains(meaning.toLowerCase()) && s.length() == meaning.length()) {
            matchedWord = meaning;
        } else if (s.toLowerCase().contains(meaning.toLowerCase()) && s.length() > meaning2.length()) {
            matchedWord = meaning;
            char[] c = s.toCharArray();
            // Characters are copied from the original token, so the suffix keeps its case even
            // though matching ignores case.
            for (int i = s.toLowerCase().indexOf(meaning.toLowerCase()) + meaning.length(); i < s.length(); i++) {
                remainder += c[i];
            }
        } else if (s.toLowerCase().contains(meaning2.toLowerCase())) {
            matchedWord = meaning2;
            char[] c = s.toCharArray();
            for (int i = s.toLowerCase().indexOf(meaning2.toLowerCase()) + meaning2.length(); i < s.length(); i++) {
                remainder += c[i];
            }
        }

        if (!remainder.equals(""))
            remainder = "(" + remainder + ")";
        return remainder;

    }

    /**
     * Returns the same TextView it receives, showing the example unchanged. The token list is used
     * only to find a suffix, which is left in the remainder field.
     */
    private TextView addExampleWords(String meaning, String example, TextView lv) {
        lv.setText(example);
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(example.split(" ")));
        char[] ca = meaning.toCharArray();
        String meaning2 = "";
        // The stem is the meaning without its last character. A one-letter meaning gives an empty
        // stem, which every token contains.
        for (int i = 0; i < ca.length - 1; i++) {
            meaning2 += ca[i];
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).toLowerCase().contains(meaning2.toLowerCase())) {
                // Split trailing punctuation off into its own entry
                if (!Character.isLetter(list.get(i).charAt(list.get(i).length() - 1))) {
                    // The punctuation is inserted as the next entry, so it is visited in a later
                    // pass of the loop but does not match a non-empty stem.
                    list.add(i + 1, list.get(i).charAt(list.get(i).length() - 1) + "");
                    list.set(i, list.get(i).substring(0, list.get(i).length() - 1));
                }
                // A later matching token overwrites the suffix, so the last match in the sentence
                // wins.
                remainder = extractSuffix(list.get(i), meaning, meaning2);
            }
        }

        return lv;
    }

    private SpannableString colorRange(String s, int start, int end) {
        SpannableString gaspackage = new SpannableString(s);
        gaspackage.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.redMAIN)), start, end, 0);
        return gaspackage;
    }

    /**
     * Reads the title already set on wd.word, so the caller must set the meaning first. s_pos
     * starts the red colouring after the added space.
     */
    private void bindExamples(WordViewHolder wd, IeltsWord word) {
        String[] e = word.getExamples();
        String word_s = wd.word.getText().toString() + " ";
        int s_pos = word_s.length();
        for (String example : e) {
            remainder = null;
            TextView lv = new TextView(activity);
            lv = addExampleWords(word.getMeaning(), example, lv);
            wd.examples.addView(lv);
            // An example without the word leaves remainder null, and nothing is appended.
            if (remainder != null)
                word_s += remainder;
        }
        // Example: title "study" with suffixes "(ing)" and "(ies)" becomes "study (ing)(ies)",
        // with the part from index 6 in red.
        wd.word.setText(colorRange(word_s, s_pos, word_s.length()));
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
    }

    @Override
    public void onBindViewHolder(@NonNull WordExamplesAdapter.WordViewHolder wd, final int i) {
        IeltsWord word_object = words.get(i);
        wd.examples.removeAllViews();
        wd.wordId.setText(word_object.getId() + "");
        // The meaning must be in place here because bindExamples builds the coloured title from
        // this text.
        wd.word.setText(word_object.getMeaning());
        remainder = null;
        wd.repeatCalc.setText(word_object.getRepeatCalc() + "");
        // SimpleDateFormat with no pattern uses the default locale's short date and time format.
        String date = new SimpleDateFormat().format(word_object.getNextRepeatDate().getTime()) + "";
        wd.nextDate.setText(date);

        // The examples go in after the clearing, followed by the position label.
        wd.examples.removeAllViews();
        bindExamples(wd, word_object);
        TextView lv = new TextView(activity);
        lv.setText(i + "");
        lv.setTextSize(14);
        lv.setTextColor(activity.getResources().getColor(R.color.textColorLIGHT));
        wd.examples.addView(lv);
    }

    @NonNull
    @Override
    public WordViewHolder onCreateViewHolder(@NonNull ViewGroup vg, int i) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View v = LayoutInflater.from(vg.getContext()).inflate(R.layout.testing_card_view, vg, false);
        WordViewHolder pvh = new WordViewHolder(v);
        return pvh;
    }

    /**
     * Caches the card's child views once per inflated item, so binding does not search the layout
     * again.
     */
    public static class WordViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        TextView wordId;
        TextView word;
        TextView nextDate;
        TextView repeatCalc;
        LinearLayout examples;

        WordViewHolder(View itemView) {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.cv);
            wordId = itemView.findViewById(R.id.word_id);
            word = itemView.findViewById(R.id.word);
            nextDate = itemView.findViewById(R.id.next_date);
            repeatCalc = itemView.findViewById(R.id.repeat_calc);
            examples = itemView.findViewById(R.id.examples);
        }
    }
}
