/*
 * Draws random values from the calling thread's ThreadLocalRandom, both as an int in a half-open
 * range and as the Random object itself.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kc.k_2;
import mc.a_2;

public final class ThreadLocalRandomSource extends a_2 {

    @Override
    public int e(int start, int endExclusive) {
        return ThreadLocalRandom.current().nextInt(start, endExclusive);
    }

    @Override
    public Random f() {
        Random current = ThreadLocalRandom.current();
        k_2.d(current, "current()");
        return current;
    }
}
