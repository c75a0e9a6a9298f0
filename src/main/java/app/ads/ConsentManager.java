/*
 * Drives the consent prompt flow in two steps. requestConsentInfo refreshes the consent info from
 * ConsentPlatform and, on success, loads the prompt if one is available. Once loaded, the prompt
 * is shown when the consent status is 0 or 2, and each dismissal loads it and checks again, so the
 * loop ends only when the status becomes something else. The consentInformation field is shared by
 * both steps, so requestConsentInfo must run before loadConsentForm. The context is cast to
 * Activity for the update request and for showing the prompt, so it must be an Activity.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.consent.ConsentError;
import app.consent.ConsentInfo;
import app.consent.ConsentPlatform;
import app.consent.ConsentPrompt;
import app.consent.ConsentRequest;

public class ConsentManager {
    private ConsentInfo consentInformation;
    private ConsentPrompt consentForm;
    private Context context;

    public ConsentManager(Context context) {
        this.context = context;
    }

    public void requestConsentInfo(){

        ConsentRequest params = new ConsentRequest.Builder().setUnderAgeOfConsent(false).build();
        consentInformation = ConsentPlatform.getConsentInfo(context.getApplicationContext());
        consentInformation.requestConsentInfoUpdate((Activity) context, params, new ConsentInfo.UpdateSuccessListener() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                Log.d("GDRPConcerner","onConsentInfoUpdateSuccess");
                // When no form is available the flow ends here and nothing is shown.
                if(consentInformation.isConsentFormAvailable()){
                    loadConsentForm();
                }
            }
        }, new ConsentInfo.UpdateFailureListener() {
            @Override
            public void onConsentInfoUpdateFailure(ConsentError formError) {
                Log.d("GDRPConcerner","onConsentInfoUpdateFailure: code: "+formError.getErrorCode()+
                        ", message: "+formError.getMessage());
            }
        });

    }

    public void loadConsentForm() {

        ConsentPlatform.loadPrompt(context.getApplicationContext(), new ConsentPlatform.PromptLoadSuccessListener() {
            @Override
            public void onConsentFormLoadSuccess(ConsentPrompt gdprForm) {
                consentForm = gdprForm;

                // Status 0 and status 2 get the same handling; any other status leaves the loaded
                // prompt unshown.
                if(consentInformation.getConsentStatus() == 0){
                    consentForm.show((Activity) context, new ConsentPrompt.DismissListener() {
                        @Override
                        public void onDismissed(ConsentError formError) {
                            // Reloading after dismissal re-reads the status, so the prompt comes
                            // back until the status leaves 0 and 2; the dismissal error is not
                            // inspected.
                            loadConsentForm();
                        }
                    });
                }

                if (consentInformation.getConsentStatus() == 2) {
                    consentForm.show((Activity) context,
                            new ConsentPrompt.DismissListener() {
                                @Override
                                public void onDismissed(ConsentError formError) {
                                    loadConsentForm();
                                }
                            });
                }
            }
        }, new ConsentPlatform.PromptLoadFailureListener() {
            @Override
            public void onConsentFormLoadFailure(ConsentError formError) {
                Log.d("GDRPConcerner","onConsentFormLoadFailure: errorCode: "+formError.getErrorCode()+
                        ", message: "+formError.getMessage());
                // Load failures go both to logcat and to the Crashlytics log, while update
                // failures are only logged locally.
                FirebaseCrashlytics.getInstance().log("onConsentFormLoadFailure: errorCode: "+formError.getErrorCode()+
                        ", message: "+formError.getMessage());
            }
        });
    }
}
