/*
 * Clicking saves a rubin value, closes the given dialog and opens the premium screen with isPromo
 * set to false.
 */
package com.veltario.ielts.lessons;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.veltario.ielts.PremiumActivity;
import com.veltario.ielts.data2.UserData;

class PremiumPromoClickListener implements View.OnClickListener {
    private final Lesson2Activity activity;
    private final Dialog dialog;

    PremiumPromoClickListener(Lesson2Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The saved value is baseExperience plus baseXpMultiplier times rewardMultiplier; for
        // example, 100 + 2 × 3 gives 106.
        UserData.instance.saveRubinCalc(activity,
                activity.baseExperience + (LessonActivity.baseXpMultiplier * activity.rewardMultiplier));

        // The dialog is cancelled before the new screen starts.
        dialog.cancel();
        Intent intent = new Intent(activity, PremiumActivity.class);
        intent.putExtra("isPromo", false);
        activity.startActivity(intent);
    }
}
