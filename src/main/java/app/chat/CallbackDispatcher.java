package app.chat;

import a2.s_2;

import a5.t0_2;

import android.database.Cursor;
import android.util.Log;
import android.widget.EditText;

import b2.r_2;

import i2.m_2;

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
import java.util.concurrent.ExecutorService;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import w5.k0_2;
import w5.n0_2;
import w5.z_2;

// One class serving several callbacks; kind selects which one this instance is.
public final class CallbackDispatcher implements s7.b_2, j2.b_2.a_2, m_2.b_2, o6.a_2.a_3, u3.a_2, u3.h_2 {
    /**
     * kind fixes which callback this instance serves: 0 ChatFragment, 1 z1.c_2, 2 i2.d_2, 3
     * i2.c_2, 4 h2.k_2, 7 Map, 8 t5.b_2, 9 k0_2, 10 CountDownLatch, 11 the remote-config target.
     * Each method casts target to the type for its kind, so calling a method on another kind fails
     * with ClassCastException.
     */
    public final int kind;

    public CallbackDispatcher(com.google.firebase.remoteconfig.internal.a_2.a_3 target) {
        this.kind = 11;
        this.target = target;
    }

    public CallbackDispatcher(h2.k_2 target) {
        this.kind = 4;
        this.target = target;
    }

    public CallbackDispatcher(i2.c_2 target) {
        this.kind = 3;
        this.target = target;
    }

    public CallbackDispatcher(i2.d_2 target) {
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

    public CallbackDispatcher(t5.b_2 target) {
        this.kind = 8;
        this.target = target;
    }

    public CallbackDispatcher(k0_2 target) {
        this.kind = 9;
        this.target = target;
    }

    public CallbackDispatcher(z1.c_2 target) {
        this.kind = 1;
        this.target = target;
    }

    @Override
    public void f(o6.b_2 provider) {
        // Only valid for kind 8. It stores the provided native component in target.b.
        t5.b_2 target = (t5.b_2) this.target;
        Objects.requireNonNull(target);
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null);
        }
        target.b.set((t5.a_2) provider.get());
    }

    public final Object target;

    @Override
    public void a(Object obj) {

       ChatFragment fragment=(ChatFragment)this.target;
        CharSequence charSequence = (CharSequence) obj;
        int flag = ChatFragment.defaultFlag;
        Objects.requireNonNull(fragment);
        try {
            // Keeps only digits and '+', so " +1 (555) 010-0199 " becomes "+15550100199".
            String replaceAll = charSequence.toString().trim().replaceAll("[^0-9+]", "");
            // The number is pushed into the picker only when the cleaned text starts with '+' and
            // the lookup returns non-null.
            if (replaceAll.startsWith("+") && com.hbb20.a_2.i(fragment.requireActivity(), null, null, replaceAll) != null) {
                Log.d("CCP", "Called");
                // This reads the field's current text, not the debounced value passed in.
                fragment.countryCodePicker.setFullNumber(fragment.phoneNumberInput.getText().toString().trim().replaceAll("[^0-9+]", ""));
                EditText editText = fragment.phoneNumberInput;
                // Keeps the caret at the end after the number is set.
                editText.setSelection(editText.length());
            }
        } catch (Exception e9) {
            Log.d("Exception", "Error " + e9.toString());
        }
    }

    @Override
    public Object b(Object obj) {
        try {
            // Kind 1 posts a request. The default branch assumes kind 7.
            switch (this.kind) {
                case 1:
                    z1.c_2 backend = (z1.c_2) this.target;
                    z1.c_2.a_2 request = (z1.c_2.a_2) obj;
                    Objects.requireNonNull(backend);
                    t0_2.b("CctTransportBackend", "Making request to: %s", request.a);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) request.a.openConnection();
                    httpURLConnection.setConnectTimeout(30000);
                    httpURLConnection.setReadTimeout(backend.g);
                    httpURLConnection.setDoOutput(true);
                    // Redirects are not followed. A 301, 302 or 307 goes back to the caller with
                    // the Location URL.
                    httpURLConnection.setInstanceFollowRedirects(false);
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.0"));
                    httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
                    httpURLConnection.setRequestProperty("Content-Type", "application/json");
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = request.c;
                    // The API key header is sent only when a key is set.
                    if (apiKey != null) {
                        httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // The gzip stream must close before getResponseCode, because closing writes
                    // the remaining compressed data and the trailer.
                    try (OutputStream outputStream = httpURLConnection.getOutputStream();
                         GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
                        ((j6.d_2) backend.a).a(request.b, new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)));
                    } catch (ConnectException | UnknownHostException e9) {
                        t0_2.d("CctTransportBackend", "Couldn't open connection, returning with 500", e9);
                        return new z1.c_2.b_2(500, null, 0L);
                    } catch (h6.c_2 | IOException e9) {
                        t0_2.d("CctTransportBackend", "Couldn't encode request, returning with 400", e9);
                        return new z1.c_2.b_2(400, null, 0L);
                    }
                    int responseCode = httpURLConnection.getResponseCode();
                    t0_2.f("CctTransportBackend", "Status Code: " + responseCode);
                    t0_2.f("CctTransportBackend", "Content-Type: " + httpURLConnection.getHeaderField("Content-Type"));
                    t0_2.f("CctTransportBackend", "Content-Encoding: " + httpURLConnection.getHeaderField("Content-Encoding"));
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        return new z1.c_2.b_2(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
                    }
                    // Any other non-200 status comes back with no URL and 0.
                    if (responseCode != 200) {
                        return new z1.c_2.b_2(responseCode, null, 0L);
                    }
                    try (InputStream inputStream = httpURLConnection.getInputStream();
                         InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                        return new z1.c_2.b_2(responseCode, null, ((a2.m_2) s_2.a(new BufferedReader(new InputStreamReader(gZIPInputStream)))).a);
                    }
                // Kind 7 groups cursor rows by the id in column 0. The set is created on the first
                // row for an id. An empty cursor leaves the map unchanged.
                default:
                    Map map = (Map) this.target;
                    Cursor cursor = (Cursor) obj;
                    y1.b_2 encoding = m_2.o;
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        Set set = (Set) map.get(Long.valueOf(id));
                        if (set == null) {
                            set = new HashSet();
                            map.put(Long.valueOf(id), set);
                        }
                        set.add(new m_2.c_2(cursor.getString(1), cursor.getString(2), null));
                    }
                    return null;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public Object c() {
        switch (this.kind) {
            case 2:
                // Kinds 2 and 3 return the target's result. The default branch assumes kind 4 and
                // returns null.
                return ((i2.d_2) this.target).a();
            case 3:
                return ((i2.c_2) this.target).g();
            default:
                h2.k_2 initializer = (h2.k_2) this.target;
                for (r_2 item : initializer.b.k()) {
                    // Every item from b.k() is passed to c.b with 1.
                    initializer.c.b(item, 1);
                }
                return null;
        }
    }

    @Override
    public u3.i_2 g(Object obj) {
        // Used for kind 11. The result is built from target only.
        com.google.firebase.remoteconfig.internal.a_2.a_3 response = (com.google.firebase.remoteconfig.internal.a_2.a_3) obj == null ? (com.google.firebase.remoteconfig.internal.a_2.a_3) this.target : (com.google.firebase.remoteconfig.internal.a_2.a_3) this.target;
        y6.e_2 result = (y6.e_2) obj;
        int[] values = com.google.firebase.remoteconfig.internal.a_2.j_3;
        return u3.l_2.e(response);
    }

    @Override
    public Object d(u3.i_2 task) {
        switch (this.kind) {
            case 9:
                Objects.requireNonNull((k0_2) this.target);
                // Kind 9. On success the report file is deleted. A failed delete is only logged
                // and still returns true.
                if (task.m()) {
                    z_2 report = (z_2) task.i();
                    t5.d_2 logger = t5.d_2.a;
                    logger.b("Crashlytics report successfully enqueued to DataTransport: " + report.c());
                    File reportFile = report.b();
                    if (reportFile.delete()) {
                        logger.b("Deleted report file: " + reportFile.getPath());
                    } else {
                        logger.e("Crashlytics could not delete report file: " + reportFile.getPath());
                    }
                    return true;
                }
                // On failure the file is kept and the task's exception is logged.
                Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.h());
                return false;

            default:
                CountDownLatch latch = (CountDownLatch) this.target;
                ExecutorService executor = n0_2.a;
                // Kind 10 counts down whether the task succeeded or failed.
                latch.countDown();
                return null;
        }
    }

    // Lets checked exceptions pass through interface methods that do not declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op, so the original throwable is thrown as is. The return
        // type lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
