// Stand-in for Crashlytics' CrashlyticsReportWithSessionId
// (com.google.firebase.crashlytics.internal.common, internal API): a queued crash report file and the
// session it belongs to, as the app's dispatchers hand it on.
package reporting;

import java.io.File;

/**
 * This stub carries no report object, unlike the library class, which also holds the parsed crash
 * report.
 */
public final class SessionReport {
    private final String sessionId;

    private final File reportFile;

    public SessionReport(String sessionId, File reportFile) {
        this.sessionId = sessionId;
        this.reportFile = reportFile;
    }

    public String getSessionId() {
        return sessionId;
    }

    public File getReportFile() {
        return reportFile;
    }
}
