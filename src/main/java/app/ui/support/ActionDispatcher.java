/*
 * Adapts six library callback interfaces onto one object whose behaviour is fixed when it is
 * built: each constructor stores a pair of collaborators in target and argument and records a
 * kind. Only execute() branches on kind. Every other callback casts target and argument straight
 * to the types its own constructor supplied, so an instance must only be handed to the callback
 * that matches how it was built. The callbacks hand event-store work to the uploader or store,
 * settle a task source, forward a provider to two handlers, or record a remote-config fetch
 * outcome.
 */
package app.ui.support;

import android.database.sqlite.SQLiteDatabase;

import com.lorverio.whatsus.views.activities.MainActivity;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;

import java.util.Date;

import cursors.CursorFunctions;
import persistence.SQLiteEventStore;
import reporting.SessionReport;
import uploader.Uploader;

/**
 * One class stands in for several callbacks, and the constructor picks the pairing: 0 is review, 1
 * is load events, 2 is record events, 3 is has events, 4 is handle, 5 is schedule, 6 is fetch
 * status.
 */
public final class ActionDispatcher implements OnCompleteListener<ReviewInfo>, SynchronizationGuard.CriticalSection, SQLiteEventStore.Function, Deferred.DeferredHandler, TransportScheduleCallback, Continuation {

    /**
     * First constructor argument; its real type depends on kind, and each callback casts it back.
     */
    public final Object target;

    /**
     * Second constructor argument, paired with target.
     */
    public final Object argument;

    /**
     * Read only by execute(); the other callbacks ignore it and rely on the constructor having
     * stored the right types.
     */
    public final int kind;
    /**
     * Kind 1 returns the events the uploader's store loads for the context. Every other kind is
     * taken as a record call: the argument is cast to the event list, handed to the store, and
     * null is returned.
     */
    @Override
    public Object execute() {
        switch (kind) {
            case 1:
                Uploader target = (Uploader) this.target;
                TransportContext transportContext = (TransportContext) this.argument;
                return target.eventStore.loadEvents(transportContext);
            default:
                target = (Uploader) this.target;
                Iterable persistedEvents = (Iterable) this.argument;
                target.eventStore.recordEvents(persistedEvents);
                return null;
        }
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        // The constructor taking MainActivity and ReviewManager (kind 0) supplies these two.
        MainActivity activity = (MainActivity) this.target;
        ReviewManager reviewManager = (ReviewManager) this.argument;

        // A failed request for review info ends here without launching anything.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            Task<Void> flow;
            // Launch the UI flow. The library answers an already completed task when there is
            // nothing to show; otherwise its task completes once the flow ends.
            flow = reviewManager.launchReviewFlow(activity, reviewInfo);
            // FunctionAdapter.DEFAULT does nothing with the result, so the flow's outcome is
            // dropped.
            flow.addOnCompleteListener(FunctionAdapter.DEFAULT);
        }
    }

    /**
     * Fails the task source with the scheduling error, or completes it with the report given at
     * construction, so whoever waits on the source's task sees one or the other.
     */
    @Override
    public void onSchedule(Exception exception) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.target;
        SessionReport result = (SessionReport) this.argument;
        if (exception != null) {
            taskCompletionSource.setException(exception);
        } else {
            taskCompletionSource.setResult(result);
        }
    }

    /**
     * Passes the same provider to the first handler and then to the second, so both are notified
     * in construction order.
     */
    @Override
    public void handle(Provider provider) {
        ((Deferred.DeferredHandler) this.target).handle(provider);
        ((Deferred.DeferredHandler) this.argument).handle(provider);
    }

    /**
     * Answers whether any stored event belongs to the context. A context with no stored id cannot
     * have events, so it yields false without querying the events table.
     */
    @Override
    public Object apply(Object obj) {
        SQLiteEventStore eventStore = (SQLiteEventStore) this.target;
        TransportContext transportContext = (TransportContext) this.argument;
        SQLiteDatabase db = (SQLiteDatabase) obj;
        Long contextId = eventStore.getTransportContextId(db, transportContext);
        if (contextId == null) {
            return Boolean.FALSE;
        }
        // LIMIT 1 means at most one row is read; the result is whatever HAS_ROW returns for that
        // cursor, cast to Boolean.
        return (Boolean) SQLiteEventStore.tryWithCursor(eventStore.getDb().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[] { contextId.toString() }), CursorFunctions.HAS_ROW);
    }

    /**
     * Records the fetch outcome in metadata and returns the same task, so the next step in the
     * chain still sees the original success or failure.
     */
    @Override
    public Object then(Task result) {
        ConfigFetchHandler fetcher = (ConfigFetchHandler) this.target;
        Date date = (Date) this.argument;
        // On success the status is stored as -1 together with the time from the Date argument; a
        // Date of 1000 ms, for example, stores last_fetch_time_in_millis = 1000.
        if (result.isSuccessful()) {
            ConfigMetadataClient metadataClient = fetcher.frcMetadata;
            // Each edit is made while holding the metadata client's frcInfoLock.
            synchronized (metadataClient.frcInfoLock) {
                metadataClient.frcMetadata.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
            }
        } else {
            Exception exception = result.getException();
            // A failed task that carries no exception leaves the metadata untouched.
            if (exception != null) {
                // Throttling is stored as status 2; any other failure as 1.
                if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
                    ConfigMetadataClient metadataClient = fetcher.frcMetadata;
                    synchronized (metadataClient.frcInfoLock) {
                        metadataClient.frcMetadata.edit().putInt("last_fetch_status", 2).apply();
                    }
                } else {
                    ConfigMetadataClient metadataClient = fetcher.frcMetadata;
                    synchronized (metadataClient.frcInfoLock) {
                        metadataClient.frcMetadata.edit().putInt("last_fetch_status", 1).apply();
                    }
                }
            }
        }
        return result;
    }

    /**
     * The overloads with a TransportContext second argument are chosen by the static type of the
     * first: an Uploader gives kind 1, a SQLiteEventStore gives kind 3.
     */
    public ActionDispatcher(Uploader uploader, TransportContext transportContext) {
        this.kind = 1;
        this.target = uploader;
        this.argument = transportContext;
    }

    /**
     * Kind 0, used by onComplete().
     */
    public ActionDispatcher(MainActivity activity, ReviewManager manager) {
        this.kind = 0;
        this.target = activity;
        this.argument = manager;
    }

    public ActionDispatcher(SQLiteEventStore eventStore, TransportContext transportContext) {
        this.kind = 3;
        this.target = eventStore;
        this.argument = transportContext;
    }

    /**
     * Kind 2; execute() reaches it through its default branch.
     */
    public ActionDispatcher(Uploader uploader, Iterable iterable) {
        this.kind = 2;
        this.target = uploader;
        this.argument = iterable;
    }

    /**
     * Kind 4, used by handle().
     */
    public ActionDispatcher(Deferred.DeferredHandler first, Deferred.DeferredHandler second) {
        this.kind = 4;
        this.target = first;
        this.argument = second;
    }

    /**
     * Kind 6, used by then().
     */
    public ActionDispatcher(ConfigFetchHandler fetcher, Date date) {
        this.kind = 6;
        this.target = fetcher;
        this.argument = date;
    }

    /**
     * Kind 5, used by onSchedule().
     */
    public ActionDispatcher(TaskCompletionSource source, SessionReport report) {
        this.kind = 5;
        this.target = source;
        this.argument = report;
    }
}
