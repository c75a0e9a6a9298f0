/*
 * Unlock-tips dialog variant that shows another layout and wires only the rewarded-ad button. The
 * base constructor calls both overrides, so they may rely only on fields the base sets before that
 * call.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.veltario.ielts.R;

import app.ads.AdController;

public class ForcedUnlockTipsDialog extends UnlockTipsDialog {

  public ForcedUnlockTipsDialog(Activity activity, AdController adLoader) {
    super(activity, adLoader);
  }


  @Override
  protected void setLayout() {
    dialog.setContentView(R.layout.dialog_unlock_tips_forced);
  }


  @Override
  protected void bindButtons(Dialog dialog) {
    Button watchButton = (Button) dialog.findViewById(R.id.button_watch_rewarded);
    if (adLoader != null) {
      watchButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.cancel();
          adLoader.show();
        }
      });
    } else {
      // With no ad controller the button is hidden, and no offer text is hidden here.
      watchButton.setVisibility(View.GONE);
    }
  }


}
