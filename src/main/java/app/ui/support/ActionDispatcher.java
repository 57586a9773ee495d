package app.ui.support;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.lorverio.whatsus.views.activities.MainActivity;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import java.util.Date;

import cursors.CursorFunctions;
import inappreview.PlayReviewManager;
import inappreview.ReviewResultReceiver;
import inject.Deferred;
import inject.Provider;
import persistence.SQLiteEventStore;
import playtasks.OnCompleteListener;
import remoteconfig.FetchThrottledException;
import reporting.SessionReport;
import runtime.TransportContext;
import synchronization.SynchronizationGuard;
import tasks.Continuation;
import transport.TransportScheduleCallback;
import uploader.Uploader;

/**
 * One class stands in for several callbacks, and the constructor picks the pairing: 0 is review, 1
 * is load events, 2 is record events, 4 is handle, 5 is schedule, 6 is fetch status.
 */
public final class ActionDispatcher implements OnCompleteListener, SynchronizationGuard.CriticalSection, SQLiteEventStore.Function, Deferred.DeferredHandler, TransportScheduleCallback, Continuation {

    public final Object target;

    public final Object argument;

    public final int kind;
    @Override
    public Object execute() {
        // Kind 1 returns the loaded events. Every other kind, including 2, records the events and
        // returns null.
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
    public void onComplete(playtasks.Task task) {
        // Used with kind 0: target is the activity and argument the review manager.
        MainActivity activity = (MainActivity) this.target;
        PlayReviewManager reviewManager = (PlayReviewManager) this.argument;

        // A failed review request is dropped without any message to the user.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            playtasks.Task flow;
            if (reviewInfo.b()) {
                // Short-circuit and return an already completed task to continue the flow.
                flow = new playtasks.Task<>();
                flow.setResult(null);
            } else {
                // Launch the UI flow.
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                // The launched activity receives the confirmation intent, the current system UI
                // flags and a receiver. That receiver completes source.task once the flow ends.
                intent.putExtra("confirmation_intent", reviewInfo.a());
                intent.putExtra(
                        "window_flags",
                        activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                playtasks.TaskCompletionSource source = new playtasks.TaskCompletionSource();
                intent.putExtra(
                        "result_receiver",
                        new ReviewResultReceiver(reviewManager.handler, source));
                activity.startActivity(intent);
                flow = source.task;
            }
            // The flow's result is ignored. The listener only lets the flow run to completion.
            flow.addOnCompleteListener(FunctionAdapter.DEFAULT);
        }
    }

    @Override
    public void onSchedule(Exception exception) {
        // A null exception means scheduling succeeded, so the report becomes the task result.
        tasks.TaskCompletionSource taskCompletionSource = (tasks.TaskCompletionSource) this.target;
        SessionReport result = (SessionReport) this.argument;
        if (exception != null) {
            taskCompletionSource.setException(exception);
        } else {
            taskCompletionSource.setResult(result);
        }
    }

    @Override
    public void handle(Provider provider) {
        ((Deferred.DeferredHandler) this.target).handle(provider);
        ((Deferred.DeferredHandler) this.argument).handle(provider);
    }

    @Override
    public Object apply(Object obj) {
        // This method needs target to be an SQLiteEventStore and argument a TransportContext.
        SQLiteEventStore eventStore = (SQLiteEventStore) this.target;
        TransportContext transportContext = (TransportContext) this.argument;
        SQLiteDatabase db = (SQLiteDatabase) obj;
        Long contextId = eventStore.getTransportContextId(db, transportContext);
        // A context with no stored id has no events, so the method returns false without querying.
        if (contextId == null) {
            return Boolean.FALSE;
        }
        return (Boolean) SQLiteEventStore.tryWithCursor(eventStore.getDb().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[] { contextId.toString() }), CursorFunctions.HAS_ROW);
    }

    @Override
    public Object then(tasks.Task result) {
        com.google.firebase.remoteconfig.internal.a_2 fetcher = (com.google.firebase.remoteconfig.internal.a_2) this.target;
        Date date = (Date) this.argument;
        // last_fetch_status is -1 on success, which also stores the fetch time. It is 2 when
        // throttled and 1 for any other failure.
        if (result.isSuccessful()) {
            com.google.firebase.remoteconfig.internal.b_2 remoteConfig = fetcher.g;
            synchronized (remoteConfig.b) {
                remoteConfig.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
            }
        } else {
            Exception exception = result.getException();
            // A failed task with no exception writes no status.
            if (exception != null) {
                if (exception instanceof FetchThrottledException) {
                    com.google.firebase.remoteconfig.internal.b_2 remoteConfig_1 = fetcher.g;
                    synchronized (remoteConfig_1.b) {
                        remoteConfig_1.a.edit().putInt("last_fetch_status", 2).apply();
                    }
                } else {
                    com.google.firebase.remoteconfig.internal.b_2 remoteConfig_2 = fetcher.g;
                    synchronized (remoteConfig_2.b) {
                        remoteConfig_2.a.edit().putInt("last_fetch_status", 1).apply();
                    }
                }
            }
        }
        // The same task is returned, so later continuations see the original outcome.
        return result;
    }

    public ActionDispatcher(Uploader uploader, TransportContext transportContext) {
        this.kind = 1;
        this.target = uploader;
        this.argument = transportContext;
    }

    public ActionDispatcher(MainActivity activity, PlayReviewManager manager) {
        this.kind = 0;
        this.target = activity;
        this.argument = manager;
    }

    public ActionDispatcher(Uploader uploader, Iterable iterable) {
        this.kind = 2;
        this.target = uploader;
        this.argument = iterable;
    }

    public ActionDispatcher(Deferred.DeferredHandler first, Deferred.DeferredHandler second) {
        this.kind = 4;
        this.target = first;
        this.argument = second;
    }

    public ActionDispatcher(com.google.firebase.remoteconfig.internal.a_2 fetcher, Date date) {
        this.kind = 6;
        this.target = fetcher;
        this.argument = date;
    }

    public ActionDispatcher(tasks.TaskCompletionSource source, SessionReport report) {
        this.kind = 5;
        this.target = source;
        this.argument = report;
    }
}
