/*
 * ActionDispatcher wraps a different callback depending on its constructor arguments, and these
 * tests drive each kind. There is a store transaction that answers whether a context has pending
 * events, the uploader's load and record critical sections, and a scheduling callback that settles
 * a TaskCompletionSource. There is also a fetch continuation that writes status into remote config
 * metadata, and a pair of deferred handlers. Events go into a real SQLiteEventStore built on the
 * Robolectric application.
 */
package app.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static persistence.Events.context;
import static persistence.Events.event;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import persistence.SQLiteEventStore;
import reporting.SessionReport;
import uploader.Uploader;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // library code: needs no app start
public class ActionDispatcherTest {

    /**
     * Each test instance builds its own store, with events persisted through the Events helpers.
     */
    private final SQLiteEventStore store = new SQLiteEventStore(RuntimeEnvironment.getApplication());

    @Test
    public void hasEventsOnlyForTheContextThatStoredThem() {
        store.persist(context("a"), event(1, "one"));
        PersistedEvent sent = store.persist(context("c"), event(1, "two"));
        // Recording the event as sent removes it, so context c holds nothing for the check below.
        store.recordEvents(List.of(sent));
        // Context a still holds its one stored event.
        assertEquals(Boolean.TRUE, store.inTransaction(new ActionDispatcher(store, context("a"))));
        // Never stored, and stored but emptied.
        assertEquals(Boolean.FALSE, store.inTransaction(new ActionDispatcher(store, context("b"))));
        assertEquals(Boolean.FALSE, store.inTransaction(new ActionDispatcher(store, context("c"))));
    }

    @Test
    public void uploadStepsLoadAndRecordThroughTheStore() {
        store.persist(context("a"), event(1, "one", "k"));
        store.persist(context("a"), event(2, "two", "k"));
        store.persist(context("b"), event(3, "three", "k"));
        Uploader uploader = new Uploader(store);
        // Given a context, the dispatcher loads that context's events: the two of a, not b's.
        List<PersistedEvent> loaded = (List<PersistedEvent>) store.runCriticalSection(new ActionDispatcher(uploader, context("a")));
        assertEquals(2, loaded.size());
        assertEquals("two", new String(loaded.get(1).getEvent().getPayload()));
        // The second loaded event is the second one stored, with both its payload and its k value
        // reading two.
        assertEquals("two", loaded.get(1).getEvent().get("k"));

        // Given the loaded list, the dispatcher records those events, emptying context a while b
        // keeps its one event.
        store.runCriticalSection(new ActionDispatcher(uploader, loaded));
        assertFalse(store.loadEvents(context("a")).iterator().hasNext());
        assertEquals(1, ((List<?>) store.loadEvents(context("b"))).size());

        // Scheduling the report: success completes the task with it, an error fails it.
        SessionReport report = new SessionReport("s1", new File("r"));
        TaskCompletionSource scheduled = new TaskCompletionSource();
        // A null error counts as success, so the task completes with the report itself.
        new ActionDispatcher(scheduled, report).onSchedule(null);
        assertSame(report, scheduled.getTask().getResult());
        TaskCompletionSource refused = new TaskCompletionSource();
        Exception error = new IllegalStateException("no backend");
        new ActionDispatcher(refused, report).onSchedule(error);
        assertSame(error, refused.getTask().getException());
    }

    @Test
    public void fetchStatusIsStoredForEachOutcome() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("frc_metadata", 0);
        // The fixed Date(1234) is what a successful fetch stores as its fetch time.
        ActionDispatcher continuation = new ActionDispatcher(new ConfigFetchHandler(new ConfigMetadataClient(prefs)), new Date(1234));
        Task success = Tasks.forResult(null);
        // The continuation hands back the task it was given.
        assertSame(success, continuation.then(success));
        // Per outcome, the stored status is -1 for success, 2 for a throttled fetch and 1 for any
        // other failure.
        assertEquals(-1, prefs.getInt("last_fetch_status", 0));
        assertEquals(1234L, prefs.getLong("last_fetch_time_in_millis", 0));
        continuation.then(Tasks.forException(new FirebaseRemoteConfigFetchThrottledException(99)));
        assertEquals(2, prefs.getInt("last_fetch_status", 0));
        continuation.then(Tasks.forException(new IOException("offline")));
        assertEquals(1, prefs.getInt("last_fetch_status", 0));
        // A cancelled fetch has no exception and writes nothing.
        continuation.then(Tasks.forCanceled());
        assertEquals(1, prefs.getInt("last_fetch_status", 0));
    }

    @Test
    public void providerGoesToBothHandlersInOrder() {
        List<String> calls = new ArrayList<>();
        Provider<String> provider = () -> "component";
        Deferred.DeferredHandler<String> first = p -> calls.add("first " + p.get());
        Deferred.DeferredHandler<String> second = p -> calls.add("second " + p.get());
        // handle passes the same provider to first, then to second.
        new ActionDispatcher(first, second).handle(provider);
        assertEquals(List.of("first component", "second component"), calls);
    }
}
