package com.veltario.ielts.database;

import java.util.Comparator;

/**
 * Orders words by repeatCalc, highest first; equal counts compare as 0.
 */
public class WordComparator implements Comparator<Word> {
    @Override
    public int compare(Word a, Word b) {
        // sort from more to less
        return b.getRepeatCalc() - a.getRepeatCalc();
    }
}
