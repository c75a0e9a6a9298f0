/*
 * Lazily created singleton that decides from the user's day count and AdConfig's promo interval
 * whether a promo window is open. Either getter creates the instance once under double-checked
 * locking, loading UserData and AdConfig and caching the day. Later calls return the same instance
 * and ignore their arguments, including forcePremium. isPremium sets the static state as a side
 * effect, and getState reads it.
 */
package com.veltario.ielts;

import android.content.Context;

import com.veltario.ielts.data2.AdConfig;
import com.veltario.ielts.data2.UserData;

public class PromoStatus {
    private volatile static PromoStatus instance;
    private static int days;
    private static int state;
    private static boolean forcePremium;

    public static PromoStatus getInstance(Context context){
        PromoStatus i = instance;
        if (i == null) {
            synchronized (PromoStatus.class) {
                i = instance;
                if(i == null){
                    instance = i = new PromoStatus();
                    UserData.load(context);
                    AdConfig.load(context);
                    days = UserData.instance.getDay(context);
                    forcePremium = false;
                }
            }
        }
        return i;
    }

    public static PromoStatus getInstanceWithFlag(Context context, boolean forcePremium){
        PromoStatus i = instance;
        if (i == null) {
            synchronized (PromoStatus.class) {
                i = instance;
                if(i == null){
                    instance = i = new PromoStatus();
                    UserData.load(context);
                    AdConfig.load(context);
                    days = UserData.instance.getDay(context);
                    PromoStatus.forcePremium = forcePremium;
                }
            }
        }
        return i;
    }

    public int getState(){
        return state;
    }

    public boolean isPremium(){
        boolean isP = true;
        int premiumDays = AdConfig.AdCounters.getPromoInterval();

        // Example with interval 3: day 6 gives true with state 1, since 6 % 6 is 0. Day 3 gives
        // true with state 0, and day 7 gives true with state 0 through (7-1) % 6. Days 0 and 1
        // always take the else branch.
        if(Math.abs(days) != 0 && Math.abs(days - 1) != 0
                && (Math.abs(days) % premiumDays == 0 || Math.abs(days-1) % (premiumDays*2) == 0)){
            if(Math.abs(days) % (premiumDays*2) == 0) {
                state = 1;
            } else {
                state = 0;
            }
        } else {
            // Outside a window the result is the forcePremium flag, and state keeps whatever value
            // it last had.
            if(forcePremium){
                isP = true;
            } else {
                isP = false;
            }
        }
        return isP;
    }
}
