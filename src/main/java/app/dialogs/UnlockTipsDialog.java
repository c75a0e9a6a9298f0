/*
 * Builds an inner dialog that offers a premium purchase or a rewarded ad to unlock tips, and shows
 * or cancels that inner dialog in place of this one. The constructor runs setupDialog, which calls
 * the overridable setLayout and bindButtons. Subclass overrides of these run before any subclass
 * constructor body, so they may use only activity, dialog and adLoader.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veltario.ielts.PremiumActivity;
import com.veltario.ielts.R;

import app.ads.AdController;

public class UnlockTipsDialog extends Dialog {

  protected Activity activity;
  protected Dialog dialog;

  protected AdController adLoader;


  public UnlockTipsDialog(Activity activity, AdController adLoader) {
    super(activity);
    dialog = new Dialog(activity);
    this.activity = activity;
    this.adLoader = adLoader;

    setupDialog();
  }


  private void setupDialog() {
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setLayout();
    // getWindow can return null, and the check avoids dereferencing it; the transparent background
    // replaces the default window frame.
    if (dialog.getWindow() != null) {
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    dialog.setCancelable(true);

    bindButtons(dialog);
  }


  protected void setLayout() {
    dialog.setContentView(R.layout.dialog_unlock_tips);
  }


  protected void bindButtons(Dialog dialog) {
    Button goPremium = (Button) dialog.findViewById(R.id.button_go_premium);
    goPremium.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(activity, PremiumActivity.class);
        dialog.cancel();
        activity.startActivity(intent);
      }
    });

    Button watchButton = (Button) dialog.findViewById(R.id.button_watch_rewarded);
    // With no ad controller, both the watch button and its offer text are hidden, leaving the
    // premium button.
    if (adLoader != null) {
      watchButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.cancel();
          adLoader.show();
        }
      });
    } else {
      watchButton.setVisibility(View.GONE);
      TextView offerText = (TextView) dialog.findViewById(R.id.rewarded_offer_0);
      offerText.setVisibility(View.GONE);
    }
  }


  @Override
  public void show() {
    dialog.show();
  }


}
