// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no reachable
// registry serves: the settings the app builds.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
