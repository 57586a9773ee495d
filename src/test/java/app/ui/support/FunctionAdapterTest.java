/*
 * FunctionAdapter serves several roles, chosen by a constructor number or a static instance, and
 * each test drives one role directly. Number 1 lists the contexts with pending events, and number
 * 2 maps a locked-database error to SynchronizationException. The static instances cover JSON
 * parsers for binary images and key-value entries, extractors for the target SDK and the installer
 * name, and a continuation and listener that do nothing with their input.
 */
package app.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static persistence.Events.context;
import static persistence.Events.event;

import android.app.Application;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.util.JsonReader;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import model.BinaryImage;
import persistence.SQLiteEventStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // library code: needs no app start
public class FunctionAdapterTest {

    private static JsonReader json(String text) {
        return new JsonReader(new StringReader(text));
    }

    @Test
    public void contextsWithEventsNameOnlyThoseContexts() {
        SQLiteEventStore store = new SQLiteEventStore(RuntimeEnvironment.getApplication());
        // Priority and extras are set so that the listed context must carry them back to compare
        // equal.
        TransportContext withEvents = TransportContext.builder().setBackendName("a").setPriority(Priority.HIGHEST).setExtras(new byte[] {1, 2}).build();
        store.persist(withEvents, event(1, "one"));
        store.persist(withEvents, event(2, "two"));
        // Context b's only event is recorded at once, so b has nothing pending.
        store.recordEvents(List.of(store.persist(context("b"), event(3, "three"))));
        // Context a is listed once, even though it holds two events.
        assertEquals(List.of(withEvents), store.inTransaction(new FunctionAdapter(1)));
    }

    @Test
    public void lockTimeoutBecomesSynchronizationException() {
        SQLiteDatabaseLockedException locked = new SQLiteDatabaseLockedException("database is locked");
        // The locked-database error is kept as the cause of the new exception.
        SynchronizationException thrown = assertThrows(SynchronizationException.class, () -> new FunctionAdapter(2).apply(locked));
        assertSame(locked, thrown.getCause());
    }

    @Test
    public void parsesBinaryImagesAndEntries() throws Exception {
        // The extra key x is skipped, and uuid comes out as the assertion's value rather than the
        // raw text.
        BinaryImage image = (BinaryImage) FunctionAdapter.DEFAULT.parse(
                json("{\"baseAddress\":4096,\"size\":8,\"name\":\"libc.so\",\"uuid\":\"YWJj\",\"x\":1}"));
        assertEquals(4096L, image.baseAddress);
        assertEquals(8L, image.size);
        assertEquals("libc.so", image.name);
        assertEquals("abc", image.uuid);
        // uuid is optional: leaving it out gives null.
        assertNull(((BinaryImage) FunctionAdapter.DEFAULT.parse(json("{\"baseAddress\":1,\"size\":2,\"name\":\"n\"}"))).uuid);
        IllegalStateException missing = assertThrows(IllegalStateException.class,
                () -> FunctionAdapter.DEFAULT.parse(json("{\"baseAddress\":4096}")));
        // Every missing required property is named, in the order size then name.
        assertEquals("Missing required properties: size name", missing.getMessage());

        // PASSTHROUGH reads a key and value object into a map entry.
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) FunctionAdapter.PASSTHROUGH.parse(json("{\"key\":\"build\",\"value\":\"1.8.3\"}"));
        assertEquals("build", entry.getKey());
        assertEquals("1.8.3", entry.getValue());
    }

    @Test
    public void versionExtractorsReadTargetSdkAndSafeInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("34", FunctionAdapter.TARGET_SDK_LOOKUP.extract(app));
        // With no installer set, the lookup gives the empty string.
        assertEquals("", FunctionAdapter.INSTALLER_LOOKUP.extract(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example store/beta");
        // Spaces and slashes become underscores, while dots stay.
        assertEquals("com.example_store_beta", FunctionAdapter.INSTALLER_LOOKUP.extract(app));
    }

    @Test
    public void continuationAnswersNullAndListenerIgnoresOutcome() throws Exception {
        // Whatever the input, then returns an already successful task with a null result.
        Task next = FunctionAdapter.DEFAULT.then("anything");
        assertTrue(next.isSuccessful());
        assertNull(next.getResult());
        // A failed task passes through onComplete without any exception.
        FunctionAdapter.DEFAULT.onComplete(Tasks.forException(new IllegalStateException("review failed")));
    }
}
