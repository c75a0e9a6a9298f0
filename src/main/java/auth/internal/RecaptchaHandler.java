/*
 * Hands out reCAPTCHA client tasks, keyed by tenant, and chains the token step after them.
 * verifyRecaptcha reuses a task from cachedTasks unless a refresh is forced. When no task is
 * cached, or a refresh is forced, fetchTask asks FirebaseAuth for the "RECAPTCHA_ENTERPRISE"
 * config and continues with RecaptchaConfigContinuation. isConfigured reports on the config that
 * setConfig stores.
 */
package auth.internal;

import com.google.android.gms.internal.firebase_auth_api.zzac;
import com.google.android.gms.internal.firebase_auth_api.zzaha;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Map;

public final class RecaptchaHandler {
    /**
     * Keyed by the result of toCacheKey, with task values. The shown code only reads it.
     */
    final Map cachedTasks;
    private zzaha config;
    final b7.f_2 app;
    final FirebaseAuth auth;
    final RecaptchaConfigSource executor;

    public RecaptchaHandler(b7.f_2 app, FirebaseAuth auth) {
        RecaptchaConfigSource recaptchaConfigSource = new DefaultRecaptchaConfigSource();
        this.cachedTasks = new HashMap();
        this.app = app;
        this.auth = auth;
        this.executor = recaptchaConfigSource;
    }

    static void setConfig(RecaptchaHandler handler, zzaha config) {
        handler.config = config;
    }

    private final Task getCachedTask(String str) {
      return (Task) cachedTasks.get(str);
    }

    // An empty tenant is cached under the wildcard key.
    private static String toCacheKey(String str) {
        if (zzac.zzd(str)) {
          return "*";
        }
        return str;
    }

    public static void ensureAvailable() throws RecaptchaException {
    }

    /**
     * A true bool forces a new fetch even when a task is cached. In every case the result then
     * goes through RecaptchaContinuation, so a config failure becomes an empty token.
     */
    public final Task verifyRecaptcha(String str, Boolean bool, RecaptchaAction recaptchaAction) {
        try {
            ensureAvailable();
            String key = toCacheKey(str);
            Task task = getCachedTask(key);
            if (bool.booleanValue() || task == null) {
                // Passes the already mapped key. fetchTask maps it again, which leaves "*" and
                // real tenants unchanged.
                task = fetchTask(key, bool);
            }
            return task.continueWithTask(new RecaptchaContinuation(this, recaptchaAction));
        } catch ( RecaptchaException recaptchaException) {
            return Tasks.forException(recaptchaException);
        }
    }


    public final Task fetchTask(String str, Boolean bool) {
        try {
            ensureAvailable();
        } catch ( RecaptchaException recaptchaException) {
            return Tasks.forException(recaptchaException);
        }
        String key = toCacheKey(str);
        // With bool false, a cached task is returned as is, and no config call is made.
        if (!bool.booleanValue()) {
            Task task = getCachedTask(key);
            if (task != null) {
                return task;
            }
        }
        // A null bool throws NullPointerException at the unboxing above.
        return this.auth.K("RECAPTCHA_ENTERPRISE").continueWithTask(new RecaptchaConfigContinuation(this, key));
    }

    public final boolean isConfigured() {
        zzaha config = this.config;
        // False until setConfig has stored a config whose zzc() is true.
        return config != null && config.zzc();
    }
}
