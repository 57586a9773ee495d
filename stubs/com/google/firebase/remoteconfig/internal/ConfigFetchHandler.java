// Stand-in for Remote Config's ConfigFetchHandler (firebase-config, internal API), whose metadata
// client is private: ActionDispatcher kind 6 records each fetch outcome through it, and
// CallbackDispatcher kind 11 answers with its FetchResponse.
package com.google.firebase.remoteconfig.internal;

public class ConfigFetchHandler {
    public final ConfigMetadataClient frcMetadata;

    public ConfigFetchHandler(ConfigMetadataClient frcMetadata) {
        this.frcMetadata = frcMetadata;
    }

    /** What one fetch brought: the configs fetched from the backend. */
    public static class FetchResponse {
        public final ConfigContainer fetchedConfigs;

        public FetchResponse(ConfigContainer fetchedConfigs) {
            this.fetchedConfigs = fetchedConfigs;
        }
    }
}
