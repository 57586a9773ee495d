// Stand-in for Crashlytics' native (NDK) crash component
// (com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent): the type the deferred proxy
// holds once a provider delivers it. The app calls none of its members.
package crashlytics;

/**
 * Empty here. The library's interface declares methods such as hasCrashDataForSession.
 */
public interface CrashlyticsNativeComponent {
}
