// Stand-in for Crashlytics' SessionReportingCoordinator
// (com.google.firebase.crashlytics.internal.common): the owner of the "report sent" continuation
// (CallbackDispatcher kind 9), which only checks that it is there. No members are used.
package reporting;

/**
 * Empty here, unlike the library class, which persists and sends reports.
 */
public final class SessionReportingCoordinator {
}
