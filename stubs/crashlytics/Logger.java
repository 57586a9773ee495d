// Stand-in for Crashlytics' Logger (com.google.firebase.crashlytics.internal.Logger, internal API):
// debug lines only when the tag is loggable at DEBUG, warnings always, through android.util.Log.
package crashlytics;

import android.util.Log;

public final class Logger {
    public static final Logger DEFAULT_LOGGER = new Logger("FirebaseCrashlytics");

    private final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void d(String text) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, text);
        }
    }

    public void w(String text) {
        Log.w(tag, text);
    }
}
