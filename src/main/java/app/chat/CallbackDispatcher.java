/*
 * Routes many unrelated callbacks through one class: each constructor records the callback's
 * object in target and a kind code, and each interface method casts target back and branches on
 * kind. The Consumer path takes debounced phone-number text from ChatFragment and syncs the
 * country picker. apply either sends one gzip-compressed JSON POST and maps the outcome to an
 * HttpResponse, or groups cursor rows into a map of sets. execute and the two then methods run
 * store, scheduling, report-cleanup, latch and config-fetch steps. No state is shared between
 * instances beyond the target each one holds.
 */
package app.chat;

import android.database.Cursor;
import android.util.Log;
import android.widget.EditText;

import cct.CctTransportBackend;
import com.google.android.datatransport.cct.internal.LogResponse;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.logging.Logging;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.hbb20.CCPCountry;

import crashlytics.CrashlyticsNativeComponent;
import crashlytics.CrashlyticsNativeComponentDeferredProxy;
import crashlytics.Logger;

import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import jobscheduling.WorkInitializer;
import persistence.ClientHealthMetricsStore;
import persistence.EventStore;
import persistence.SQLiteEventStore;
import reporting.SessionReport;
import reporting.SessionReportingCoordinator;

// One class serving several callbacks; kind selects which one this instance is.
public final class CallbackDispatcher implements Consumer<CharSequence>, SynchronizationGuard.CriticalSection, SQLiteEventStore.Function, com.google.android.datatransport.runtime.retries.Function, Deferred.DeferredHandler, Continuation, SuccessContinuation {
    /**
     * kind fixes which callback this instance serves: 0 ChatFragment, 1 CctTransportBackend, 2
     * ClientHealthMetricsStore, 3 EventStore, 4 WorkInitializer, 7 Map, 8
     * CrashlyticsNativeComponentDeferredProxy, 9 SessionReportingCoordinator, 10 CountDownLatch, 11
     * the remote-config fetch response.
     * Each method casts target to the type for its kind, so calling a method on another kind fails
     * with ClassCastException.
     */
    public final int kind;

    public CallbackDispatcher(ConfigFetchHandler.FetchResponse target) {
        this.kind = 11;
        this.target = target;
    }

    public CallbackDispatcher(WorkInitializer target) {
        this.kind = 4;
        this.target = target;
    }

    public CallbackDispatcher(EventStore target) {
        this.kind = 3;
        this.target = target;
    }

    public CallbackDispatcher(ClientHealthMetricsStore target) {
        this.kind = 2;
        this.target = target;
    }

    public CallbackDispatcher(Map target) {
        this.kind = 7;
        this.target = target;
    }

    public CallbackDispatcher(CountDownLatch target) {
        this.kind = 10;
        this.target = target;
    }

    public CallbackDispatcher(ChatFragment target) {
        this.kind = 0;
        this.target = target;
    }

    public CallbackDispatcher(CrashlyticsNativeComponentDeferredProxy target) {
        this.kind = 8;
        this.target = target;
    }

    public CallbackDispatcher(SessionReportingCoordinator target) {
        this.kind = 9;
        this.target = target;
    }

    public CallbackDispatcher(CctTransportBackend target) {
        this.kind = 1;
        this.target = target;
    }

    @Override
    public void handle(Provider provider) {
        // Only valid for kind 8. It stores the provided native component in
        // target.availableNativeComponent.
        CrashlyticsNativeComponentDeferredProxy target = (CrashlyticsNativeComponentDeferredProxy) this.target;
        Objects.requireNonNull(target);
        // Level 3 is Log.DEBUG, so the debug message is built and written only when debug logging
        // is enabled for this tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        // provider.get() is called once, and its current value is what gets stored.
        target.availableNativeComponent.set((CrashlyticsNativeComponent) provider.get());
    }

    /**
     * Set once in a constructor, together with kind; every method reads it through a cast chosen
     * by kind.
     */
    public final Object target;

    @Override
    public void accept(CharSequence text) {

       ChatFragment fragment=(ChatFragment)this.target;
        Objects.requireNonNull(fragment);
        try {
            // Keeps only digits and plus signs, so "+1 (555) 010-9999" becomes "+15550109999".
            String cleanedNumber = text.toString().trim().replaceAll("[^0-9+]", "");
            // Acts only on international-style input whose prefix the picker matches to a country;
            // local numbers without "+" leave the picker unchanged.
            if (cleanedNumber.startsWith("+") && CCPCountry.getCountryForNumber(fragment.requireActivity(), null, cleanedNumber) != null) {
                Log.d("CCP", "Called");
                // Re-reads the field at this moment rather than using the debounced value, then
                // cleans it the same way before passing it to the picker.
                fragment.countryCodePicker.setFullNumber(fragment.phoneNumberInput.getText().toString().trim().replaceAll("[^0-9+]", ""));
                EditText editText = fragment.phoneNumberInput;
                // Puts the cursor after the last character, so typing continues at the end.
                editText.setSelection(editText.length());
            }
        } catch (Exception e) {
            Log.d("Exception", "Error " + e.toString());
        }
    }

    /**
     * Serves two interfaces with the same apply signature: kind 1 takes an HttpRequest and returns
     * an HttpResponse; any other kind treats obj as a Cursor and fills target's map.
     */
    @Override
    public Object apply(Object obj) {
        try {
            switch (this.kind) {
                case 1:
                    CctTransportBackend backend = (CctTransportBackend) this.target;
                    CctTransportBackend.HttpRequest request = (CctTransportBackend.HttpRequest) obj;
                    Objects.requireNonNull(backend);
                    Logging.d("CctTransportBackend", "Making request to: %s", request.url);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.url.openConnection();
                    // The connect timeout is fixed at 30 seconds, while the read timeout comes
                    // from the backend instance.
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(backend.readTimeout);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed here; a 301, 302 or 307 comes back as a response
                    // carrying the Location URL.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.0"));
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.apiKey;
                    if (apiKey != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // Resources close in reverse order, so the gzip stream is closed before the
                    // connection's output stream.
                    try (OutputStream outputStream = httpURLConnection.getOutputStream();
                         GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
                        backend.dataEncoder.encode(request.requestBody, new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)));
                    } catch (ConnectException | UnknownHostException e) {
                        Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new CctTransportBackend.HttpResponse(500, null, 0L);
                    } catch (EncodingException | IOException e) {
                        Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new CctTransportBackend.HttpResponse(400, null, 0L);
                    }
                    // Reading the status can throw IOException; nothing catches it in this case,
                    // so it leaves through the outer catch unchanged.
                    int responseCode = httpURLConnection.getResponseCode();
                    Logging.i("CctTransportBackend", "Status Code: %d", responseCode);
                    Logging.i("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
                    Logging.i("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
                    // For example, a 307 yields HttpResponse(307, Location URL, 0); the wait time
                    // is 0 for every response that is not 200.
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        return new CctTransportBackend.HttpResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
                    }
                    if (responseCode != 200) {
                        return new CctTransportBackend.HttpResponse(responseCode, null, 0L);
                    }
                    try (InputStream inputStream = httpURLConnection.getInputStream();
                         InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                        // Only a 200 response reaches this point; the server's
                        // nextRequestWaitMillis from the JSON body becomes the response's wait
                        // value.
                        return new CctTransportBackend.HttpResponse(responseCode, null, LogResponse.fromJson(new BufferedReader(new InputStreamReader(gZIPInputStream))).getNextRequestWaitMillis());
                    }
                // Expects cursor column 0 to be a long id and columns 1 and 2 to be strings; rows
                // (5,"a","x") and (5,"b","y") give the map {5: {Metadata(a,x), Metadata(b,y)}}.
                default:
                    Map map = (Map) this.target;
                    Cursor cursor = (Cursor) obj;
                    Encoding encoding = SQLiteEventStore.PROTOBUF_ENCODING;
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        Set set = (Set) map.get(Long.valueOf(id));
                        // The first row for an id creates its set; later rows with the same id add
                        // to it, and equal Metadata values collapse within the HashSet.
                        if (set == null) {
                            set = new HashSet();
                            map.put(Long.valueOf(id), set);
                        }
                        set.add(new SQLiteEventStore.Metadata(cursor.getString(1), cursor.getString(2)));
                    }
                    return null;
            }
        } catch (Throwable undeclared) {
            // Checked exceptions such as IOException leave apply unchanged even though apply
            // declares none.
            throw rethrow(undeclared);
        }
    }

    @Override
    public Object execute() {
        // Kinds 2 and 3 return the store's result; any other kind is treated as kind 4 and returns
        // null.
        switch (this.kind) {
            case 2:
                return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
            case 3:
                return ((EventStore) this.target).cleanUp();
            default:
                WorkInitializer initializer = (WorkInitializer) this.target;
                // Every context returned by loadActiveContexts is scheduled again with attempt
                // number 1.
                for (TransportContext item : initializer.store.loadActiveContexts()) {
                    // Every active context is scheduled again with attempt 1.
                    initializer.scheduler.schedule(item, 1);
                }
                return null;
        }
    }

    @Override
    public Task then(Object obj) {
        // Used for kind 11. The result is built from target only; obj is the stored configs.
        ConfigFetchHandler.FetchResponse response = (ConfigFetchHandler.FetchResponse) this.target;
        ConfigContainer result = (ConfigContainer) obj;
        // The task is already complete, so a chained step runs without waiting.
        return Tasks.forResult(response);
    }

    @Override
    public Object then(Task task) {
        // Kind 9 returns a Boolean for whether the report was enqueued; any other kind is treated
        // as kind 10.
        switch (this.kind) {
            case 9:
                Objects.requireNonNull((SessionReportingCoordinator) this.target);
                if (task.isSuccessful()) {
                    SessionReport report = (SessionReport) task.getResult();
                    Logger logger = Logger.DEFAULT_LOGGER;
                    logger.d("Crashlytics report successfully enqueued to DataTransport: " + report.getSessionId());
                    File reportFile = report.getReportFile();
                    // A failed delete only logs a warning; the result stays true because the
                    // enqueue succeeded.
                    if (reportFile.delete()) {
                        logger.d("Deleted report file: " + reportFile.getPath());
                    } else {
                        logger.w("Crashlytics could not delete report file: " + reportFile.getPath());
                    }
                    return true;
                }
                Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.getException());
                return false;

            default:
                // Counts down whether the task succeeded or failed, so a thread waiting on the
                // latch is released either way.
                CountDownLatch latch = (CountDownLatch) this.target;
                latch.countDown();
                return null;
        }
    }

    // Lets checked exceptions pass through interface methods that do not declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the compiler infer T as an unchecked type, so the original
        // throwable is thrown as is; the RuntimeException return type lets callers write "throw
        // rethrow(e)".
        throw (T) thrown;
    }
}
