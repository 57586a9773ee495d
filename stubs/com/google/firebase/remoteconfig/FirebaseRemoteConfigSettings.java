// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings and its Builder
// (firebase-config): the fetch settings of the Remote Config stand-in, which never fetches, so the
// app's default settings carry no values.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings(Builder builder) {
    }

    /**
     * Has no setters, unlike the library's Builder with setMinimumFetchIntervalInSeconds.
     */
    public static class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
