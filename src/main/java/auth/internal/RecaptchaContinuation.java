/*
 * Runs after the reCAPTCHA client task finishes and turns its outcome into a token task. Success
 * runs the stored action on the client, while a config-fetch failure becomes an empty token
 * instead of an error.
 */
package auth.internal;

import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;

final class RecaptchaContinuation implements Continuation {
  final RecaptchaAction action;

  RecaptchaContinuation(RecaptchaHandler handler, RecaptchaAction recaptchaAction) {
    this.action = recaptchaAction;
  }

  @Override
  public final Object then(Task task) throws Exception {
    if (task.isSuccessful()) {
      // The client task's result must be a RecaptchaTasksClient, and the returned task yields the
      // action's token.
      return ((RecaptchaTasksClient) task.getResult()).executeTask(this.action);
    }
    Exception exc = Preconditions.checkNotNull(task.getException());
    // Any other failure is passed on unchanged as a failed task.
    if (!(exc instanceof RecaptchaConfigException)) {
      return Tasks.forException(exc);
    }
    // A failure while fetching the config is not fatal: continue with an empty token.
    if (Log.isLoggable("RecaptchaHandler", 4)) {
      String message = exc.getMessage();
      Log.i("RecaptchaHandler", "Ignoring error related to fetching recaptcha config - ".concat(
          String.valueOf(message)));
    }
    return Tasks.forResult("");
  }
}
