/*
 * Builds the tip icons for the fill-in lesson inside a given area. The area is cleared, then two
 * rows are added: one holding a single free tip, and one holding letters/2 paid tips. Paid tips
 * show as locked for non-subscribers. hasPaidTips is true only for a subscriber whose count, set
 * through setPaidTipsCount, is above zero.
 */
package app.anim;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltario.ielts.R;

import app.model.UserData;

/**
 * The tips of the fill-in lesson: one free tip, and paid tips, one for every two letters of the
 * word, which premium users can spend. Each tip shows as an icon in the tips area.
 */
public class TipsManager {

    private final LinearLayout freeTips;
    private final LinearLayout paidTips;
    private final boolean premium;
    private int paidTipsCount;

    public TipsManager(Activity activity, LinearLayout tipsArea, int letters) {
        premium = UserData.instance.isSubscribed(activity);
        tipsArea.removeAllViews();
        freeTips = new LinearLayout(activity);
        paidTips = new LinearLayout(activity);
        addTips(activity, freeTips, 1, R.drawable.ic_lightning);
        // Integer division: a 7-letter word gets 3 paid tips, and a 1-letter word gets none.
        addTips(activity, paidTips, letters / 2, premium ? R.drawable.ic_lightning : R.drawable.ic_lock);
        tipsArea.addView(freeTips);
        tipsArea.addView(paidTips);
    }

    private void addTips(Activity activity, LinearLayout area, int count, int icon) {
        for (int i = 0; i < count; i++) {
            ImageView tip = new ImageView(activity);
            tip.setImageResource(icon);
            area.addView(tip);
        }
    }

    public LinearLayout getFreeTips() {
        return freeTips;
    }

    public LinearLayout getPaidTips() {
        return paidTips;
    }

    public boolean hasPaidTips() {
        return premium && paidTipsCount > 0;
    }

    public void setPaidTipsCount(int paidTipsCount) {
        this.paidTipsCount = paidTipsCount;
    }
}
