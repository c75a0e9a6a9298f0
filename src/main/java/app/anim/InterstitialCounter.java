/*
 * Decides whether an interstitial ad should be loaded, using an ad counter read once from saved
 * user data and a start flag. The first getInstance call loads user and ad settings and fixes both
 * values. shouldShowAd tests the counter against the configured limit and records in state which
 * of two checks matched.
 */
package app.anim;

import android.content.Context;

import app.model.AdsData;
import app.model.UserData;

public class InterstitialCounter {

    private static int index;
    private static boolean flag; // false - no ad; true - need ad
    private static int state = 0; // 0 or 1

    private static volatile InterstitialCounter instance;

    /**
     * Only the first call in the process sets anything up. Later calls return the same object and
     * leave index and flag as they are.
     */
    public static InterstitialCounter getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialCounter.class) {
                if (instance == null) {
                    instance = new InterstitialCounter();
                    UserData.load(context);
                    AdsData.loadAds(context);
                    index = UserData.instance.getAdCounter(context);
                    flag = false;
                }
            }
        }
        return instance;
    }

    /**
     * showAdsOnStart is used only if this call creates the instance; otherwise the existing flag
     * is kept.
     */
    public static InterstitialCounter getInstance(Context context, boolean showAdsOnStart) {
        if (instance == null) {
            synchronized (InterstitialCounter.class) {
                if (instance == null) {
                    instance = new InterstitialCounter();
                    UserData.load(context);
                    AdsData.loadAds(context);
                    index = UserData.instance.getAdCounter(context);
                    flag = showAdsOnStart;
                }
            }
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    //return true if need to load ad (next ad WILL BE SHOWN)
    //return false - no ad
    public boolean shouldShowAd() {
        // Example with limit 3: index 6 passes (6 % 3 == 0) and sets state 1 (6 % 6 == 0). Index 7
        // passes through 6 % 6 and sets state 0. Index 4 fails both checks, so the flag decides.
        // Index 0 or 1 stops at the first checks. Any other index with a limit of 0 makes the
        // modulo throw ArithmeticException.
        int showRate = AdsData.current.getInterstitialLimit();
        if (Math.abs(index) != 0 && Math.abs(index - 1) != 0
                && ((Math.abs(index) % showRate) == 0 || (Math.abs(index - 1) % (showRate * 2)) == 0)) {
            if ((Math.abs(index) % (showRate * 2)) == 0) {
                state = 1;
            } else
                state = 0;
        } else if (!flag)
            return false;

        return true;
    }
}
