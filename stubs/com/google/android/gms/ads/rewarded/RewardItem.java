// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no reachable
// registry serves: the members the app calls. Ads load at once without a network; showing one
// reports it shown, then (rewarded) the reward, then dismissed, so the app's flows after an ad run.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
