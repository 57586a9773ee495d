/*
 * Supplies small stateless functions for library hooks, chosen by a kind number fixed at
 * construction. apply(), extract() and parse() each branch on kind and give any kind without its
 * own branch a default behaviour. onComplete() and then() ignore kind entirely. One instance can
 * be passed to several hooks, and each hook reads only the branch that concerns it.
 */
package app.ui.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.JsonReader;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import cursors.CursorFunctions;
import model.BinaryImage;
import model.CrashReport;
import persistence.SQLiteEventStore;
import serialization.ReportJsonTransform;

public final class FunctionAdapter implements OnCompleteListener, SQLiteEventStore.Function, LibraryVersionComponent.VersionExtractor, ReportJsonTransform.ObjectParser, SuccessContinuation {

    /**
     * Kind 0 has no branch of its own; ActionDispatcher uses it as a listener whose onComplete()
     * does nothing.
     */
    public static final FunctionAdapter DEFAULT = new FunctionAdapter(0);

    public final int kind;

    /**
     * Kind 3 reaches the default branch of extract(), the installer lookup.
     */
    public static final FunctionAdapter INSTALLER_LOOKUP = new FunctionAdapter(3);

    /**
     * Kind 4 is the target SDK branch of extract().
     */
    public static final FunctionAdapter TARGET_SDK_LOOKUP = new FunctionAdapter(4);

    /**
     * Kind 5 has no branch of its own: apply() reports whether a cursor has rows, and parse()
     * reads a binary image.
     */
    public static final FunctionAdapter SIZE_READER = new FunctionAdapter(5);

    /**
     * Kind 6 is the only kind for which parse() delegates to ReportJsonTransform.parseEntry.
     */
    public static final FunctionAdapter PASSTHROUGH = new FunctionAdapter(6);

    /**
     * Kinds 7 and 8 also take the default branches everywhere.
     */
    public static final FunctionAdapter EXTRA_CHECK = new FunctionAdapter(7);

    public static final FunctionAdapter CAST = new FunctionAdapter(8);

    @Override
    public void onComplete(Task result) {
        // The outcome is not used.
    }

    /**
     * Kind 1 lists transport contexts and kind 2 turns a lock timeout into an exception. Any other
     * kind reads obj as a Cursor and returns true when it holds at least one row, so a getCount()
     * of 0 gives false. The default label sits before case 2, but Java still matches case 2
     * exactly.
     */
    @Override
    public Object apply(Object obj) {
        switch (kind) {
            case 1:
                SQLiteDatabase db = (SQLiteDatabase)obj;
                // The join with DISTINCT yields each context that has at least one event once,
                // however many events it holds.
                Cursor cursor = db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                return (List) SQLiteEventStore.tryWithCursor(cursor, CursorFunctions.TRANSPORT_CONTEXTS);
            default:
                cursor = (Cursor)obj;
                boolean status = false;
                if (cursor.getCount() > 0) {
                    status = true;
                }
                return status;
            case 2:
                Throwable throwable = (Throwable)obj;
                // Never returns; the throwable is kept as the exception's cause.
                throw new SynchronizationException("Timed out while trying to acquire the lock.", throwable);
        }
    }

    @Override
    public String extract(Object obj) {
        Context context;
        // Kind 4 returns the target SDK as text, for example "30". Any other kind returns the
        // installer package made safe as FirebaseCommonRegistrar does: spaces and slashes become '_'.
        switch (kind) {
            case 4:
                context = (Context)obj;
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
            default:
                context = (Context)obj;
                PackageManager packageManager = context.getPackageManager();
                String s = packageManager.getInstallerPackageName(context.getPackageName());
                return s != null ? s.replace(' ', '_').replace('/', '_') : "";
        }
    }

    /**
     * Any kind but 6 reads one binary-image object. baseAddress, size and name are required, uuid
     * is optional and unknown keys are skipped. Missing fields are collected and reported
     * together, so an object with only baseAddress fails with "Missing required properties: size
     * name".
     */
    @Override
    public Object parse(JsonReader jsonReader) throws IOException {
        int jsonReaderClass = this.kind;
        if (jsonReaderClass == 6) {
            return ReportJsonTransform.parseEntry(jsonReader);
        }
        jsonReader.beginObject();
        Long baseAddress = null;
        Long size = null;
        String pName = null;
        String uuid = null;
        while (jsonReader.hasNext()) {
            String key = jsonReader.nextName();
            Objects.requireNonNull(key);
            switch (key) {
                case "baseAddress":
                    baseAddress = jsonReader.nextLong();
                    break;
                case "size":
                    size = jsonReader.nextLong();
                    break;
                case "name":
                    pName = jsonReader.nextString();
                    Objects.requireNonNull(pName, "Null name");
                    break;
                case "uuid":
                    // uuid is optional and may stay null.
                    byte[] bytes = Base64.decode(jsonReader.nextString(), Base64.NO_WRAP);
                    // The value is Base64 without line wraps, decoded to bytes and read as text in
                    // CrashReport.CHARSET.
                    uuid = new String(bytes, CrashReport.CHARSET);
                    break;
                default:
                    jsonReader.skipValue();
            }
        }
        // endObject() runs before validation, so the reader has consumed the whole object even
        // when the check below throws.
        jsonReader.endObject();
        StringBuilder str = new StringBuilder();
        if (baseAddress == null) {
            str.append(" baseAddress");
        }

        if (size == null) {
            str.append(" size");
        }

        if (pName == null) {
            str.append(" name");
        }

        if (!str.toString().isEmpty()) {
            throw new IllegalStateException("Missing required properties:".concat(String.valueOf(str)));
        }

        // uuid may still be null here.
        return new BinaryImage(baseAddress, size, pName, uuid);
    }

    /**
     * Ignores both its input and kind, and returns a task that is already completed with null.
     */
    @Override
    public Task then(Object obj) {
        return Tasks.forResult(null);
    }

    public FunctionAdapter(int kind_param) {
        this.kind = kind_param;
    }

}
