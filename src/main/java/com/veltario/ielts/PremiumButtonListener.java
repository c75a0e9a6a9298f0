/*
 * Button handler that tells a premium user which premium they have, or opens FeatureStoreActivity
 * for everyone else.
 */
package com.veltario.ielts;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

class PremiumButtonListener implements View.OnClickListener {
    final MainActivity activity;
    final Button button;

    PremiumButtonListener(MainActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // isPremium is read at click time, so a later change on the activity takes effect on the
        // next click.
        if (activity.isPremium) {
            // The button's label names the premium type: a label of "Gold" gives the toast "You
            // have Gold".
            String premType = button.getText().toString();
            Toast.makeText(activity.getBaseContext(),
                    "You have " + premType,
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), FeatureStoreActivity.class);
            activity.startActivity(intent);
        }
    }
}
