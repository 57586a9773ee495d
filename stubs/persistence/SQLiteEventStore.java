// Stand-in for the data-transport runtime's SQLiteEventStore
// (com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore), whose Function
// type, Metadata class, getDb, getTransportContextId and tryWithCursor are not public: the app's
// dispatchers are callbacks of this store. Events, their transport contexts and metadata live in a
// SQLite database; the store hands on the app's FunctionAdapter kinds 1 (contexts with events) and
// 2 (lock timeout) as the library's store does with the same functions.
package persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.SystemClock;
import android.util.Base64;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.firebase.transport.GlobalMetrics;
import com.google.android.datatransport.runtime.firebase.transport.StorageMetrics;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ui.support.FunctionAdapter;

public class SQLiteEventStore implements EventStore, ClientHealthMetricsStore, SynchronizationGuard {

    /** Encoding of a payload stored without one. */
    public static final Encoding PROTOBUF_ENCODING = Encoding.of("proto");

    static final long LOCK_TIMEOUT_MS = 10_000L;

    static final long LOCK_RETRY_MS = 50L;

    static final long EVENT_RETENTION_MS = 7L * 24 * 60 * 60 * 1000;

    static final long MAX_DB_BYTES = 10L * 1024 * 1024;

    /** A step run on a database or a cursor. */
    public interface Function<T, U> {
        U apply(T input);
    }

    /** One metadata row of an event. */
    public static final class Metadata {
        public final String key;

        public final String value;

        public Metadata(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    private final SQLiteOpenHelper helper;

    public SQLiteEventStore(Context context) {
        helper = new SQLiteOpenHelper(context, "com.google.android.datatransport.events", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
                        + " priority INTEGER NOT NULL, extras TEXT)");
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL,"
                        + " transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL,"
                        + " payload_encoding TEXT, payload BLOB NOT NULL, code INTEGER)");
                db.execSQL("CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL,"
                        + " name TEXT NOT NULL, value TEXT NOT NULL)");
            }

            // Upgrades do nothing in this stub, whereas the library's store migrates its tables
            // from an older schema version to the new one.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase getDb() {
        return helper.getWritableDatabase();
    }

    public static <T> T tryWithCursor(Cursor cursor, Function<Cursor, T> function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Runs function in one transaction, which commits when it returns. */
    public <T> T inTransaction(Function<SQLiteDatabase, T> function) {
        SQLiteDatabase db = getDb();
        beginTransaction(db);
        try {
            T result = function.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public <T> T runCriticalSection(SynchronizationGuard.CriticalSection<T> criticalSection) {
        return inTransaction(db -> criticalSection.execute());
    }

    // Retries while another connection holds the lock; past the timeout FunctionAdapter kind 2
    // throws SynchronizationException.
    private void beginTransaction(SQLiteDatabase db) {
        for (long waited = 0; ; waited += LOCK_RETRY_MS) {
            try {
                db.beginTransaction();
                return;
            } catch (SQLiteDatabaseLockedException e) {
                if (waited >= LOCK_TIMEOUT_MS) {
                    new FunctionAdapter(2).apply(e);
                }
                SystemClock.sleep(LOCK_RETRY_MS);
            }
        }
    }

    /** The row id of transportContext, or null when it was never stored. */
    public Long getTransportContextId(SQLiteDatabase db, TransportContext transportContext) {
        String extras = extrasOf(transportContext);
        String selection = "backend_name = ? AND priority = ? AND " + (extras == null ? "extras IS NULL" : "extras = ?");
        String[] args = extras == null
                ? new String[] {transportContext.getBackendName(), String.valueOf(PriorityMapping.toInt(transportContext.getPriority()))}
                : new String[] {transportContext.getBackendName(), String.valueOf(PriorityMapping.toInt(transportContext.getPriority())), extras};
        return tryWithCursor(db.query("transport_contexts", new String[] {"_id"}, selection, args, null, null, null),
                cursor -> cursor.moveToNext() ? cursor.getLong(0) : null);
    }

    private static String extrasOf(TransportContext transportContext) {
        byte[] extras = transportContext.getExtras();
        return extras == null ? null : Base64.encodeToString(extras, Base64.DEFAULT);
    }

    /** Stores event with its metadata under transportContext. */
    public PersistedEvent persist(TransportContext transportContext, EventInternal event) {
        // This stub always stores the event, whereas the library's store first checks the database
        // size and, once it reaches its maximum, drops the event and returns null.
        return inTransaction(db -> {
            Long contextId = getTransportContextId(db, transportContext);
            if (contextId == null) {
                ContentValues context = new ContentValues();
                context.put("backend_name", transportContext.getBackendName());
                context.put("priority", PriorityMapping.toInt(transportContext.getPriority()));
                context.put("extras", extrasOf(transportContext));
                contextId = db.insert("transport_contexts", null, context);
            }
            ContentValues values = new ContentValues();
            values.put("context_id", contextId);
            values.put("transport_name", event.getTransportName());
            values.put("timestamp_ms", event.getEventMillis());
            values.put("uptime_ms", event.getUptimeMillis());
            values.put("payload_encoding", event.getEncodedPayload().getEncoding().getName());
            values.put("payload", event.getEncodedPayload().getBytes());
            values.put("code", event.getCode());
            long eventId = db.insert("events", null, values);
            for (Map.Entry<String, String> entry : event.getMetadata().entrySet()) {
                ContentValues metadata = new ContentValues();
                metadata.put("event_id", eventId);
                metadata.put("name", entry.getKey());
                metadata.put("value", entry.getValue());
                db.insert("event_metadata", null, metadata);
            }
            return PersistedEvent.create(eventId, transportContext, event);
        });
    }

    @Override
    public Iterable<PersistedEvent> loadEvents(TransportContext transportContext) {
        return inTransaction(db -> {
            List<PersistedEvent> events = new ArrayList<>();
            Long contextId = getTransportContextId(db, transportContext);
            if (contextId == null) {
                return events;
            }
            // This stub loads every stored event of the context at once, whereas the library's
            // store limits each load to its configured batch size.
            Cursor cursor = db.query("events", new String[] {"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code"},
                    "context_id = ?", new String[] {contextId.toString()}, null, null, "_id");
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    Encoding encoding = cursor.isNull(4) ? PROTOBUF_ENCODING : Encoding.of(cursor.getString(4));
                    EventInternal.Builder event = EventInternal.builder()
                            .setTransportName(cursor.getString(1))
                            .setEventMillis(cursor.getLong(2))
                            .setUptimeMillis(cursor.getLong(3))
                            .setEncodedPayload(new EncodedPayload(encoding, cursor.getBlob(5)))
                            .setCode(cursor.isNull(6) ? null : cursor.getInt(6));
                    try (Cursor metadata = db.query("event_metadata", new String[] {"name", "value"},
                            "event_id = ?", new String[] {String.valueOf(id)}, null, null, "_id")) {
                        while (metadata.moveToNext()) {
                            event.addMetadata(metadata.getString(0), metadata.getString(1));
                        }
                    }
                    events.add(PersistedEvent.create(id, transportContext, event.build()));
                }
            } finally {
                cursor.close();
            }
            return events;
        });
    }

    @Override
    public void recordEvents(Iterable<PersistedEvent> events) {
        inTransaction(db -> {
            for (PersistedEvent event : events) {
                String[] id = {String.valueOf(event.getId())};
                db.delete("event_metadata", "event_id = ?", id);
                db.delete("events", "_id = ?", id);
            }
            return null;
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterable<TransportContext> loadActiveContexts() {
        return (Iterable<TransportContext>) inTransaction(new FunctionAdapter(1));
    }

    @Override
    public int cleanUp() {
        // This stub reads the wall clock and only deletes the expired events, whereas the
        // library's store reads its injected clock and also counts the expired events per
        // transport name as dropped for its client metrics.
        String[] cutoff = {String.valueOf(System.currentTimeMillis() - EVENT_RETENTION_MS)};
        return inTransaction(db -> {
            db.delete("event_metadata", "event_id IN (SELECT _id FROM events WHERE timestamp_ms < ?)", cutoff);
            return db.delete("events", "timestamp_ms < ?", cutoff);
        });
    }

    @Override
    public ClientMetrics loadClientMetrics() {
        // This stub reports only the storage size and limit, whereas the library's store also
        // reports the dropped-event counts per log source and the time window they cover.
        SQLiteDatabase db = getDb();
        long usedBytes = DatabaseUtils.longForQuery(db, "PRAGMA page_count", null) * DatabaseUtils.longForQuery(db, "PRAGMA page_size", null);
        StorageMetrics storage = StorageMetrics.newBuilder().setCurrentCacheSizeBytes(usedBytes).setMaxCacheSizeBytes(MAX_DB_BYTES).build();
        return ClientMetrics.newBuilder().setGlobalMetrics(GlobalMetrics.newBuilder().setStorageMetrics(storage).build()).build();
    }
}
