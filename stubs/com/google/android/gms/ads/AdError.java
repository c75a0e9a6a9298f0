// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no reachable
// registry serves: the members the app calls. Ads load at once without a network; showing one
// reports it shown, then (rewarded) the reward, then dismissed, so the app's flows after an ad run.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // Plain code-and-message text here; the library's toString gives JSON.
        return "AdError " + code + ": " + message;
    }
}
