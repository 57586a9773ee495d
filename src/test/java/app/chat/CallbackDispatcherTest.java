/*
 * Robolectric tests that wrap each collaborator in a CallbackDispatcher and check what it does for
 * that type. They cover HTTP sending through CctTransportBackend, grouping event metadata,
 * scheduling and cleaning up stored events, deleting enqueued report files, storing a native
 * component, and continuing tasks. Each test builds real stores or a local HTTP server rather than
 * mocks.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import static persistence.Events.context;
import static persistence.Events.event;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import cct.CctTransportBackend;
import crashlytics.CrashlyticsNativeComponent;
import crashlytics.CrashlyticsNativeComponentDeferredProxy;
import jobscheduling.WorkInitializer;
import persistence.ClientHealthMetricsStore;
import persistence.EventStore;
import persistence.SQLiteEventStore;
import reporting.SessionReport;
import reporting.SessionReportingCoordinator;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // library code: needs no app start
public class CallbackDispatcherTest {

    /** Sends body and answers "status redirect wait". */
    private static String send(String url, Object body, String apiKey) throws Exception {
        // The dispatcher is applied to the request and its result is cast to the backend's
        // HttpResponse. The returned string joins the code, the redirect URL and the wait time so
        // each case fits a one-line assert.
        CctTransportBackend.HttpResponse response = (CctTransportBackend.HttpResponse) new CallbackDispatcher(
                new CctTransportBackend(5000)).apply(new CctTransportBackend.HttpRequest(new URL(url), body, apiKey));
        return response.code + " " + response.redirectUrl + " " + response.nextRequestMillis;
    }

    @Test
    public void sendBatchPostsGzippedJsonAndReadsTheReply() throws Exception {
        // Port 0 lets the system pick a free port, bound to the loopback address only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // The list is synchronized because the handler runs on the server's threads, not the test
        // thread.
        List<String> received = Collections.synchronizedList(new ArrayList<>());
        byte[] reply = "{\"nextRequestWaitMillis\":\"500\"}".getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The body is always gunzipped, so every request must arrive gzip-compressed or the
            // handler throws.
            new GZIPInputStream(exchange.getRequestBody()).transferTo(body);
            received.add(exchange.getRequestHeaders().getFirst("X-Goog-Api-Key") + " " + body);
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // Only /gzip answers compressed, with a matching Content-Encoding header, so the
            // client must decode both forms.
            try (OutputStream out = path.equals("/gzip") ? new GZIPOutputStream(answer) : answer) {
                out.write(reply);
            }
            if (path.equals("/gzip")) {
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // Location is sent on every reply; the asserts expect it to be read only for the 302
            // from /moved.
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/next");
            exchange.sendResponseHeaders(path.equals("/moved") ? 302 : 200, answer.size());
            exchange.getResponseBody().write(answer.toByteArray());
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Map<String, Object> body = Collections.singletonMap("logRequest", Collections.singletonList("e1"));
        try {
            // A 200 reply yields a wait of 500, read from the quoted number in the body, and no
            // redirect.
            assertEquals("200 null 500", send(base + "/plain", body, null));
            assertEquals("200 null 500", send(base + "/gzip", body, "key-1"));
            // For the redirect, the expected wait is 0 even though the body still holds 500.
            assertEquals("302 http://127.0.0.1/next 0", send(base + "/moved", body, null));
            // A body the JSON encoder has no encoder for is never sent.
            assertEquals("400 null 0", send(base + "/plain", new Object(), null));
        } finally {
            server.stop(0);
        }
        String json = "{\"logRequest\":[\"e1\"]}";
        // Exactly three bodies reached the server, each decoding to the same JSON, and only the
        // second carried an api key; a missing header reads as "null".
        assertEquals(List.of("null " + json, "key-1 " + json, "null " + json), received);

        // Opening and then closing a socket leaves a port that nothing listens on, so the
        // connection is refused and the expected code is 500.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertEquals("500 null 0", send("http://127.0.0.1:" + closed.getLocalPort() + "/", body, null));
    }

    @Test
    public void metadataRowsGroupByEventId() {
        SQLiteEventStore store = new SQLiteEventStore(RuntimeEnvironment.getApplication());
        long first = store.persist(context("a"), event(1, "p", "x", "y")).getId();
        long second = store.persist(context("a"), event(2, "q", "z")).getId();
        Map<Long, Set<SQLiteEventStore.Metadata>> grouped = new HashMap<>();
        // The raw query feeds event_id, name and value rows to the dispatcher, which must collect
        // them into the map keyed by event id.
        SQLiteEventStore.tryWithCursor(store.getDb().rawQuery("SELECT event_id, name, value FROM event_metadata", null),
                new CallbackDispatcher(grouped));
        // Two events give two keys, and both metadata rows of the first event land in one set.
        assertEquals(2, grouped.size());
        assertEquals(2, grouped.get(first).size());
        SQLiteEventStore.Metadata only = grouped.get(second).iterator().next();
        // The single metadata row of the second event reads back with key "z" and value "q".
        assertEquals("z", only.key);
        assertEquals("q", only.value);
    }

    @Test
    public void uploadStepsScheduleEachActiveContextAndCleanUp() {
        SQLiteEventStore store = new SQLiteEventStore(RuntimeEnvironment.getApplication());
        // Two current events go in context a and one timestamped 0 in context b.
        store.persist(context("a"), event(System.currentTimeMillis(), "new"));
        store.persist(context("a"), event(System.currentTimeMillis(), "new"));
        store.persist(context("b"), event(0, "old"));
        List<String> scheduled = new ArrayList<>();
        // A recording scheduler that notes the backend name and attempt number, plus the force
        // flag for the three-argument form.
        WorkScheduler scheduler = new WorkScheduler() {
            @Override
            public void schedule(TransportContext transportContext, int attemptNumber) {
                scheduled.add(transportContext.getBackendName() + attemptNumber);
            }

            @Override
            public void schedule(TransportContext transportContext, int attemptNumber, boolean force) {
                scheduled.add(transportContext.getBackendName() + attemptNumber + force);
            }
        };
        // Each context holding events is expected to be scheduled once, at attempt 1 through the
        // two-argument form, even though context a has two events.
        store.runCriticalSection(new CallbackDispatcher(new WorkInitializer(store, scheduler)));
        // The list is sorted because the order in which contexts are visited is not part of the
        // check.
        Collections.sort(scheduled);
        assertEquals(List.of("a1", "b1"), scheduled);

        // The cast to ClientHealthMetricsStore selects the constructor overload for metrics, and
        // the stored events make the cache size positive.
        ClientMetrics metrics = (ClientMetrics) new CallbackDispatcher((ClientHealthMetricsStore) store).execute();
        assertTrue(metrics.getGlobalMetrics().getStorageMetrics().getCurrentCacheSizeBytes() > 0);
        // Only the event from 1970 is past the retention time.
        assertEquals(1, store.runCriticalSection(new CallbackDispatcher((EventStore) store)));
        // Context b has no events left once its old one is removed.
        assertFalse(store.loadEvents(context("b")).iterator().hasNext());
    }

    @Test
    public void reportFileIsDeletedOnlyWhenEnqueued() throws Exception {
        // The coordinator-backed dispatcher acts as a task continuation that reports whether a
        // report was enqueued.
        CallbackDispatcher continuation = new CallbackDispatcher(new SessionReportingCoordinator());
        File report = File.createTempFile("report", ".json");
        // A failed send task returns false and leaves the report file in place.
        assertEquals(false, continuation.then(Tasks.forException(new IllegalStateException("no transport"))));
        assertTrue(report.exists());
        // A successful task carrying the report returns true, and the file is deleted.
        assertEquals(true, continuation.then(Tasks.forResult(new SessionReport("s1", report))));
        assertFalse(report.exists());
    }

    @Test
    public void nativeComponentIsStoredWhenProvided() {
        CrashlyticsNativeComponentDeferredProxy proxy = new CrashlyticsNativeComponentDeferredProxy();
        CrashlyticsNativeComponent component = new CrashlyticsNativeComponent() {
        };
        // The dispatcher handles a provider that returns the component, and the proxy is expected
        // to hold that same instance.
        new CallbackDispatcher(proxy).handle(() -> component);
        assertSame(component, proxy.availableNativeComponent.get());
    }

    @Test
    public void fetchResponseAndLatchContinuations() throws Exception {
        // A fetch response holding one config entry, with a fetch time 5 ms after the epoch.
        ConfigFetchHandler.FetchResponse response = new ConfigFetchHandler.FetchResponse(
                new ConfigContainer(Collections.singletonMap("force_update_required", "true"), new Date(5)));
        // Continuing on the response's own config task should give a successful task whose result
        // is the response itself.
        Task answer = new CallbackDispatcher(response).then(response.fetchedConfigs);
        assertTrue(answer.isSuccessful());
        assertSame(response, answer.getResult());

        // The count starts at 2, so each of the two continuations below must count down once for
        // it to reach 0.
        CountDownLatch latch = new CountDownLatch(2);
        CallbackDispatcher countDown = new CallbackDispatcher(latch);
        // The latch continuation returns null for a successful task and still counts down for a
        // failed one.
        assertNull(countDown.then(Tasks.forResult("done")));
        countDown.then(Tasks.forException(new Exception("failed")));
        assertEquals(0, latch.getCount());
    }
}
