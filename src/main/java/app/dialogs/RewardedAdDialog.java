/*
 * Offers the user a choice between going premium and watching a rewarded ad to open a locked test.
 * The constructor builds the inner dialog (layout, sound, buttons) before creating the ad
 * controller, so the views exist when ad callbacks or the timeout change them. The controller
 * reports back through the RewardedAdListener methods: a loaded ad reveals the watch button, and a
 * missing ad shows the no-ad text. An earned reward unlocks the test item and closes this dialog
 * and the parent dialog. When the ad is dismissed after a reward, the test activity is launched
 * with the stored intent.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltario.ielts.PremiumActivity;
import com.veltario.ielts.R;

import app.ads.AdController;
import app.ads.RewardedAdController;
import app.ads.RewardedAdListener;
import com.veltario.ielts.tests.TestRecord;
import app.model.UserData;

public class RewardedAdDialog extends Dialog implements RewardedAdListener {

  private Button watchButton;
  private ProgressBar loadingBar;
  private TextView noAdText;
  protected AdController adLoader;

  private Dialog dialog;
  private Activity activity;
  private Dialog parentDialog;

  private TestRecord item;
  private Intent intent;
  private String table;
  private int testName, testId;
  private boolean difficulty, hasTable;

  private SoundPool soundPool;
  private int soundId = 0;


  /**
   * Set by onRewardEarned and read by onAdDismissed, so the test starts only once the ad has
   * closed.
   */
  private boolean rewardEarned = false;
  private boolean rewardUsed = false;

  public RewardedAdDialog(Activity activity, Dialog parentDialog, TestRecord item, Intent intent, int testName, boolean difficulty, boolean hasTable, String table, int testId) {
    super(activity);

    dialog = new Dialog(activity);
    this.activity = activity;
    this.parentDialog = parentDialog;
    this.item = item;
    this.intent = intent;
    this.testName = testName;
    this.difficulty = difficulty;
    this.hasTable = hasTable;
    this.table = table;
    this.testId = testId;

    setupDialog();

    // Stays null when hasTable is false, which also skips the timeout below.
    adLoader = createAdLoader();
    if (adLoader != null) {
      // If no ad has arrived after 5 seconds, show the "no ad" message instead
      new Handler().postDelayed(() -> {
        // Handler() binds to the constructing thread's looper, so the dialog must be built on a
        // thread that has one, normally the UI thread.
        if (adLoader.getRewardedAd() == null) {
          if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
          }
          if (noAdText != null) {
            noAdText.setVisibility(View.VISIBLE);
          }
          if (watchButton != null) {
            watchButton.setVisibility(View.GONE);
          }
        }
      }, 5000);
    }

  }


  private AdController createAdLoader() {
    // Without a table no ad is requested. setupDialog has already assigned the views, so they are
    // switched straight to the no-ad state.
    if (hasTable) {
      return new RewardedAdController(activity, this, "ca-app-pub-0000000000000000/0000000000");
    } else {
      if (loadingBar != null) {
        loadingBar.setVisibility(View.GONE);
      }
      if (noAdText != null) {
        noAdText.setVisibility(View.VISIBLE);
      }
      if (watchButton != null) {
        watchButton.setVisibility(View.GONE);
      }
      return null;
    }
  }


  private void startTest() {
    intent.putExtra("testName", testName);
    // The id comes from the item, not from the testId passed to the constructor.
    intent.putExtra("testId", item.getId());
    intent.putExtra("TABLE", table);
    intent.putExtra("difficulty", difficulty);
    activity.startActivity(intent);
  }


  private void setupButtons() {
    playSound(soundId);

    Button goPremium = (Button) dialog.findViewById(R.id.button_go_premium);
    goPremium.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(activity, PremiumActivity.class);
        dialog.cancel();
        activity.startActivity(intent);
      }
    });

    watchButton = (Button) dialog.findViewById(R.id.button_watch_rewarded);
    loadingBar = (ProgressBar) dialog.findViewById(R.id.progress_loading_ad);
    noAdText = (TextView) dialog.findViewById(R.id.no_ad_served);
    // The watch button starts hidden and the spinner visible; onAdLoaded, onAdNotReady or the
    // timeout later swap them.
    watchButton.setVisibility(View.GONE);

    watchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.cancel();
        adLoader.show();
      }
    });

    loadingBar.setVisibility(View.VISIBLE);

  }


  private void playSound(int soundId) {
    // Plays at full volume on both channels, with no loop and normal rate, and only when the
    // user's notifications setting is on.
    if (UserData.instance.isNotificationsOn()) {
      soundPool.play(soundId, 1, 1, 0, 0, 1);
    }
  }


  private void setupDialog() {
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_premium_or_revarded);
    dialog.setCancelable(true);
    setupSoundPool();
    loadSound();
    setupButtons();
  }


  private void setupSoundPool() {
    // SoundPool.Builder needs API 21, so older devices use the legacy constructor on the music
    // stream. Both allow six simultaneous streams.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      AudioAttributes audioAttributes = new AudioAttributes.Builder()
              .setUsage(AudioAttributes.USAGE_MEDIA)
              .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
              .build();
      soundPool = new SoundPool.Builder()
              .setMaxStreams(6)
              .setAudioAttributes(audioAttributes)
              .build();
    } else {
      soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
    }
  }


  private void loadSound() {
    try {
      soundId = soundPool.load(activity, R.raw.app_tone_facebook_chat_01, 1);
    } catch (Exception err) {
      // A failed load leaves soundId at 0, which playSound passes to SoundPool as it is.
      err.printStackTrace();
    }
  }


  private void unlockAndClose() {
    // Persists the open state through the item before closing the parent dialog and this one.
    item.setOpen(activity, table, testId, true);
    parentDialog.cancel();
    dialog.cancel();
  }


  /**
   * Redirects cancel to the inner dialog, the one that is actually shown.
   */
  @Override
  public void cancel() {
    dialog.cancel();
  }


  @Override
  public void onAdLoaded() {
    if (loadingBar != null) {
      loadingBar.setVisibility(View.GONE);
    }
    if (watchButton != null) {
      watchButton.setVisibility(View.VISIBLE);
    }
  }


  @Override
  public void onAdShown() {
  }


  @Override
  public void onAdNotReady() {
    // Unlike onAdLoaded, these calls have no null checks; they rely on setupButtons having
    // assigned the views.
    loadingBar.setVisibility(View.GONE);
    noAdText.setVisibility(View.VISIBLE);
    watchButton.setVisibility(View.GONE);
  }


  @Override
  public void onAdDismissed() {
    // The test starts only after both a reward and the dismissal; onRewardEarned has already
    // unlocked the item and closed the dialogs.
    if (rewardEarned && !rewardUsed) {
      startTest();
    }
  }


  @Override
  public void onRewardEarned(Object reward) {
    rewardEarned = true;
    unlockAndClose();
  }


  @Override
  public void show() {
    dialog.show();
  }


}
