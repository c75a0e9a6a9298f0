// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no reachable
// registry serves: there is no server, so a fetch succeeds with nothing new and every key reads
// as the default, an empty string.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return new Task<>(true);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return new Task<>(true);
    }

    public Task<Boolean> activate() {
        return new Task<>(true);
    }

    public String getString(String key) {
        return "";
    }
}
