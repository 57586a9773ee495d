// Stand-in for Remote Config's ConfigMetadataClient (firebase-config, internal API), whose
// preferences and lock are private: ActionDispatcher kind 6 writes the last fetch status and time
// into these preferences under this lock.
package com.google.firebase.remoteconfig.internal;

import android.content.SharedPreferences;

public class ConfigMetadataClient {
    public final SharedPreferences frcMetadata;

    public final Object frcInfoLock = new Object();

    public ConfigMetadataClient(SharedPreferences frcMetadata) {
        this.frcMetadata = frcMetadata;
    }
}
