// Stand-in for Crashlytics' CrashlyticsNativeComponentDeferredProxy
// (com.google.firebase.crashlytics.internal), whose reference to the available native component is
// private: CallbackDispatcher kind 8 stores the provided component in it.
package crashlytics;

import java.util.concurrent.atomic.AtomicReference;

public final class CrashlyticsNativeComponentDeferredProxy {
    /** Empty until the native component becomes available. */
    public final AtomicReference<CrashlyticsNativeComponent> availableNativeComponent = new AtomicReference<>(null);
}
