/*
 * Events the rewarded controller reports, from load through show, reward and dismissal.
 */
package app.ads;

public interface RewardedAdListener {
    public void onAdShown();
    public void onAdLoaded();
    public void onAdNotReady();
    public void onAdDismissed();
    public void onRewardEarned(Object rewardItem);
}
