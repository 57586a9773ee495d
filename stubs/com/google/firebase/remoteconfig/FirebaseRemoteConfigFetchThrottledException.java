// Stand-in for Remote Config's FirebaseRemoteConfigFetchThrottledException (firebase-config): the
// failure of a fetch refused because fetches were too frequent, until the given end time.
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseException;

public class FirebaseRemoteConfigFetchThrottledException extends FirebaseException {
    /**
     * The end time goes only into the message. There is no getThrottleEndTimeMillis as the library
     * has.
     */
    public FirebaseRemoteConfigFetchThrottledException(long throttleEndTimeMillis) {
        super("Fetch was throttled until " + throttleEndTimeMillis + ".");
    }
}
