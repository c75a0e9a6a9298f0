/*
 * Sorts words by repeat count, highest first: counts 5 and 2 compare as 2 - 5 = -3.
 */
package app.ielts.words;

import java.util.Comparator;

public class RepeatCalcComparator implements Comparator<IeltsWord>
{
    @Override
    public int compare(IeltsWord a, IeltsWord b)
    {
        return b.getRepeatCalc() - a.getRepeatCalc();
    }
}
