/*
 * Keeps ad and promo settings in one static current instance that the rest of the app reads and
 * changes through getters and setters. saveAds writes that instance to the private file
 * adsData.ser with Java serialization. loadAds reads it back and replaces current, keeping the
 * built-in defaults when no file can be read. Setters change only memory, so a change survives a
 * restart only if saveAds runs after it, and saved values are seen only once loadAds has run.
 * getAdUnitId chooses an ad unit ID string from the weekday in GMT, and getButtonLabel falls back
 * to a string resource when the stored label is empty.
 */
package app.model;

import android.content.Context;

import com.veltario.ielts.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Class, which represents ads settings.
 *
 */
public class AdsData implements Serializable {

    /**
     * Default settings, used until loadAds finds a saved file. The arguments are positional and
     * follow the constructor's order, so a value put in the wrong slot silently lands in another
     * field. Here interstitialLimit is 10, videoLimit 20, bannerLimit 30, nativeLimit 40,
     * popupLimit 50, retryDelay 1, clickLimit 4, sessionDelay 100 and sessionLimit 15.
     * dismissCount through hintCount run from 20 to 70 in steps of 10, unlockCount is 90, and
     * enabled is the only flag set to true. The three strings go to titleText, messageText and
     * secondaryText in that order, and buttonLabel starts as "Learn more".
     */
    public static AdsData current = new AdsData(true,
            0, 0, 10, 0,
            20, 30, 40, 50,
            1, 4, false,
            0, 100, 15,
            20, 30, 40,
            50, 60, 70,
            90, 0, false,
            "http://tracking.preply.com/aff_c?offer_id=3&aff_id=YOUR_AFFILIATE_ID&url_id=10",
            "Online language tutoring from $5 per hour",
            "Learn English with an online tutor. Anytime. Anywhere.",
            false, "Learn more",
            false, 0L,
            0F, 0, false,
            false, false, false,
            false, false, false);

    private boolean enabled;

    /**
     * Set only here, with no constructor argument or setter, so getMinPercent, getMaxPercent and
     * getLimitPercent give 75, 100 and 100 for the instances this class builds.
     */
    private final int minPercent = 75;
    private final int maxPercent = 100;

    private final int limitPercent = 100;

    private int dailyLimit;
    private int weeklyLimit;
    private int interstitialLimit;
    private int rewardLimit;
    private int videoLimit;
    private int bannerLimit;
    private int nativeLimit;
    private int popupLimit;
    private int retryDelay;
    private int clickLimit;
    private boolean showOnStart;
    private int pauseTime;
    private int sessionDelay;
    private int sessionLimit;
    private int dismissCount;
    private int loadTimeout;
    private int closeDelay;
    private int rewardDelay;
    private int skipDelay;
    private int hintCount;
    private int unlockCount;
    private int hintLimit;
    private boolean showBanner;
    /**
     * titleText, messageText and secondaryText are returned exactly as stored; unlike buttonLabel,
     * they have no fallback when empty.
     */
    private String titleText;
    private String messageText;
    private String secondaryText;
    private boolean showHint;
    /**
     * The empty string means getButtonLabel uses the continue_button resource instead. The value
     * must not be null, because getButtonLabel calls equals on it.
     */
    private String buttonLabel;
    private boolean showInterstitial;
    private long lastShown;
    private float ratio;
    private int rateCount;
    private boolean showNative;
    private boolean showPopup;
    private boolean showVideo;
    private boolean showExit;
    private boolean showDebug;
    private boolean showOffer;
    private boolean showTest;

    /**
     * Copies each argument into the field of the same name without checking it, so negative limits
     * or null strings are stored as given.
     */
    public AdsData(boolean enabled, int dailyLimit, int weeklyLimit,
                   int interstitialLimit, int rewardLimit,
                   int videoLimit, int bannerLimit, int nativeLimit,
                   int popupLimit, int retryDelay, int clickLimit,
                   boolean showOnStart, int pauseTime, int sessionDelay,
                   int sessionLimit, int dismissCount, int loadTimeout,
                   int closeDelay, int rewardDelay,
                   int skipDelay, int hintCount, int unlockCount,
                   int hintLimit, boolean showBanner,
                   String titleText, String messageText,
                   String secondaryText, boolean showHint,
                   String buttonLabel, boolean showInterstitial,
                   long lastShown, float ratio, int rateCount,
                   boolean showNative, boolean showPopup,
                   boolean showVideo, boolean showExit,
                   boolean showDebug, boolean showOffer,
                   boolean showTest) {
        this.enabled = enabled;
        this.dailyLimit = dailyLimit;
        this.weeklyLimit = weeklyLimit;
        this.interstitialLimit = interstitialLimit;
        this.rewardLimit = rewardLimit;
        this.videoLimit = videoLimit;
        this.bannerLimit = bannerLimit;
        this.nativeLimit = nativeLimit;
        this.popupLimit = popupLimit;
        this.retryDelay = retryDelay;
        this.clickLimit = clickLimit;
        this.showOnStart = showOnStart;
        this.pauseTime = pauseTime;
        this.sessionDelay = sessionDelay;
        this.sessionLimit = sessionLimit;
        this.dismissCount = dismissCount;
        this.loadTimeout = loadTimeout;
        this.closeDelay = closeDelay;
        this.rewardDelay = rewardDelay;
        this.skipDelay = skipDelay;
        this.hintCount = hintCount;
        this.unlockCount = unlockCount;
        this.hintLimit = hintLimit;
        this.showBanner = showBanner;
        this.titleText = titleText;
        this.messageText = messageText;
        this.secondaryText = secondaryText;
        this.showHint = showHint;
        this.buttonLabel = buttonLabel;
        this.showInterstitial = showInterstitial;
        this.lastShown = lastShown;
        this.ratio = ratio;
        this.rateCount = rateCount;
        this.showNative = showNative;
        this.showPopup = showPopup;
        this.showVideo = showVideo;
        this.showExit = showExit;
        this.showDebug = showDebug;
        this.showOffer = showOffer;
        this.showTest = showTest;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public int getMinPercent() {
        return this.minPercent;
    }

    public int getMaxPercent() {
        return this.maxPercent;
    }

    public int getLimitPercent() {
        return this.limitPercent;
    }

    public int getDailyLimit() {
        return this.dailyLimit;
    }

    public int getWeeklyLimit() {
        return this.weeklyLimit;
    }

    public int getInterstitialLimit() {
        return this.interstitialLimit;
    }

    public int getRewardLimit() {
        return this.rewardLimit;
    }

    public int getVideoLimit() {
        return this.videoLimit;
    }

    public int getRetryDelay() {
        return this.retryDelay;
    }

    public int getClickLimit() {
        return this.clickLimit;
    }

    public int getSessionLimit() {
        return this.sessionLimit;
    }

    public int getDismissCount() {
        return this.dismissCount;
    }

    public int getLoadTimeout() {
        return this.loadTimeout;
    }

    public int getCloseDelay() {
        return this.closeDelay;
    }

    public int getRewardDelay() {
        return this.rewardDelay;
    }

    public int getSkipDelay() {
        return this.skipDelay;
    }

    public int getHintCount() { return this.hintCount; }

    public int getUnlockCount() {
        return unlockCount;
    }

    public int getHintLimit() {
        return this.hintLimit;
    }

    public boolean getShowOffer() {
        return this.showOffer;
    }

    public String getMessageText() {
        return this.messageText;
    }

    public String getSecondaryText() {
        return this.secondaryText;
    }

    public String getTitleText() {
        return this.titleText;
    }

    /**
     * Returns the stored label unless it is the empty string, in which case the text comes from
     * R.string.continue_button through the given context's resources. With the default "Learn
     * more", the stored text is returned and the context is not used.
     */
    public String getButtonLabel(Context context) {
        // equals is called on the field, so a null label throws NullPointerException here; store
        // an empty string, not null, to get the fallback.
        if (this.buttonLabel.equals("")) {
            return context.getResources().getString(R.string.continue_button);
        } else {
            return this.buttonLabel;
        }
    }

    public float getRatio() {
        return this.ratio;
    }

    public long getLastShown() {
        return this.lastShown;
    }

    public boolean getShowPopup() {
        return this.showPopup;
    }

    public boolean getShowBanner() {
        return this.showBanner;
    }

    public boolean getShowNative() {
        return this.showNative;
    }

    public boolean getShowInterstitial() {
        return this.showInterstitial;
    }

    public boolean getShowVideo() {
        return this.showVideo;
    }

    public boolean getShowExit() {
        return this.showExit;
    }

    public boolean getShowHint() {
        return this.showHint;
    }

    public int getRateCount() {
        return this.rateCount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public void setWeeklyLimit(int weeklyLimit) {
        this.weeklyLimit = weeklyLimit;
    }

    public void setInterstitialLimit(int interstitialLimit) {
        this.interstitialLimit = interstitialLimit;
    }

    public void setRewardLimit(int rewardLimit) {
        this.rewardLimit = rewardLimit;
    }

    public void setVideoLimit(int videoLimit) {
        this.videoLimit = videoLimit;
    }

    public void setBannerLimit(int bannerLimit) {
        this.bannerLimit = bannerLimit;
    }

    public void setNativeLimit(int nativeLimit) {
        this.nativeLimit = nativeLimit;
    }

    public void setPopupLimit(int popupLimit) {
        this.popupLimit = popupLimit;
    }

    public void setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
    }

    public void setClickLimit(int clickLimit) {
        this.clickLimit = clickLimit;
    }

    public void setSessionDelay(int sessionDelay) {
        this.sessionDelay = sessionDelay;
    }

    public void setSessionLimit(int session_limit) {
        this.sessionLimit = session_limit;
    }

    public void setDismissCount(int dismissCount) {
        this.dismissCount = dismissCount;
    }

    public void setLoadTimeout(int loadTimeout) {
        this.loadTimeout = loadTimeout;
    }

    public void setCloseDelay(int closeDelay) {
        this.closeDelay = closeDelay;
    }

    public void setRewardDelay(int rewardDelay) {
        this.rewardDelay = rewardDelay;
    }

    public void setSkipDelay(int skipDelay) {
        this.skipDelay = skipDelay;
    }

    public void setHintCount(int hintCount) { this.hintCount = hintCount; }

    public void setHintLimit(int hintLimit) {
        this.hintLimit = hintLimit;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    /**
     * Passing "" makes getButtonLabel return the string resource instead of this value.
     */
    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    public void setShowInterstitial(boolean showInterstitial) {
        this.showInterstitial = showInterstitial;
    }

    public void setLastShown(long lastShown) {
        this.lastShown = lastShown;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setRateCount(int rateCount) {
        this.rateCount = rateCount;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public void setShowNative(boolean showNative) {
        this.showNative = showNative;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public void setShowExit(boolean showExit) {
        this.showExit = showExit;
    }

    public void setShowOffer(boolean showOffer) {
        this.showOffer = showOffer;
    }

    public void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

    /**
     * Always writes the static current, not whatever instance a caller holds. A setter's value is
     * therefore saved only if it was called on current, or on the object loadAds returned, which
     * is current.
     */
    public static void saveAds(Context context) {
        try {
            // MODE_PRIVATE truncates an existing adsData.ser, so each save replaces the whole
            // earlier state rather than appending to it.
            FileOutputStream fos = context.openFileOutput("adsData.ser",
                    Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(current);
            os.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces current only after a full object has been read. If adsData.ser does not exist yet,
     * openFileInput throws FileNotFoundException, which is an IOException, and the defaults stay.
     * Either way the return value is current, so a reference a caller kept to the previous object
     * is no longer the one saveAds writes.
     */
    public static AdsData loadAds(Context context) {
        try {
            FileInputStream fis = context.openFileInput("adsData.ser");
            ObjectInputStream is = new ObjectInputStream(fis);
            current = (AdsData) is.readObject();
            is.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return current;
    }

    // Picks the ad unit for the current day of the week (GMT)
    public static String getAdUnitId() {
        // TimeZone.getTimeZone returns GMT for an ID it does not know, so the calendar runs in GMT
        // either way and the weekday changes at midnight GMT, not local midnight. For example, at
        // 23:30 local Sunday in a zone two hours behind GMT, it is already 01:30 Monday GMT, and
        // the Monday ID is returned.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        // Calendar numbers weekdays from SUNDAY = 1 to SATURDAY = 7, so 2 is Monday and the Sunday
        // branch comes last. Each branch calls get again on the same calendar, which yields the
        // same day.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
            return "ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_MONDAY_AD_UNIT_ID";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
            return "ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_TUESDAY_AD_UNIT_ID";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
            return "ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_WEDNESDAY_AD_UNIT_ID";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
            return "ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_THURSDAY_AD_UNIT_ID";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
            return "ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_FRIDAY_AD_UNIT_ID";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
            return "ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_SATURDAY_AD_UNIT_ID";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            return "ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_SUNDAY_AD_UNIT_ID";
        } else {
            return "ca-app-pub-XXXXXXXXXXXXXXXX/YOUR_DEFAULT_AD_UNIT_ID";
        }
    }

    /**
     * Returns a fixed subject key that does not depend on current or on any stored setting.
     */
    public static String getSubject() {
        return "ielts";
    }

}
