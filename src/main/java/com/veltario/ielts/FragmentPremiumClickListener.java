/*
 * Click handler that starts PremiumActivity from the learn fragment with the boolean extra isPromo
 * set to false; the fragment itself starts the intent.
 */
package com.veltario.ielts;

import android.content.Intent;
import android.view.View;

class FragmentPremiumClickListener implements View.OnClickListener{
    final LearnFragment fragment;


    FragmentPremiumClickListener(LearnFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), PremiumActivity.class);
        intent.putExtra("isPromo", false);
        fragment.startActivity(intent);
    }
}
