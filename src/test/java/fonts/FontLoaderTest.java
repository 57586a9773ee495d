/*
 * Robolectric tests of FontLoader and its fetch callables and result runnables against a font
 * provider served inside the test process. The @Before method installs a package under PACKAGE
 * whose one provider answers AUTHORITY and carries the signature CERT. It then registers a
 * TestFontProvider instance for that authority, empties FontLoader.typefaceCache and resets the
 * shared query counter. Each request's query string is the first selection argument the provider
 * sees, and that string alone picks the rows it returns. Counting the queries shows whether a
 * result came from the cache or from the provider.
 */
package fonts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the app's own Application is not needed here
public class FontLoaderTest {
    /**
     * Used both in each FontRequest and in the installed ProviderInfo. The two must match for a
     * request to reach TestFontProvider.
     */
    static final String AUTHORITY = "fonts.test.provider";
    static final String PACKAGE = "fonts.test";
    /**
     * The only signature on the installed package and the only certificate set in each request.
     * The provider lookup compares the package's signatures against the request's certificates.
     */
    static final byte[] CERT = {1, 2, 3, 4};
    /**
     * Static because Robolectric, not the test, creates the provider instance. registerProvider
     * resets it, so each test counts only its own provider queries.
     */
    static int queries;

    /** Answers "font" with one font file, "codes:a,b" with rows of those result codes, "boom" by throwing. */
    public static class TestFontProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Counted before any branch, so a "boom" query that throws still counts as one.
            queries++;
            // "_id" and "result_code" are the column names the platform's FontsContract reads. A
            // result code of 0 means the font is usable.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "result_code"});
            // args[0] is the request's query string. This throw escapes query and reaches the
            // caller.
            if (args[0].equals("boom")) throw new IllegalStateException("provider failed");
            // One usable font with id 1. openFile serves its bytes.
            if (args[0].equals("font")) cursor.addRow(new Object[] {1, 0});
            if (args[0].startsWith("codes:")) {
                // Each listed code becomes a row with id 2. For example, "codes:0,2,-5" becomes
                // substring "0,2,-5" and gives rows with codes 0, 2 and -5. A query that matches
                // no branch, such as "nothing", returns an empty cursor.
                for (String code : args[0].substring(6).split(",")) cursor.addRow(new Object[] {2, Integer.parseInt(code)});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // A small font shipped on the test classpath by Robolectric's native runtime.
            File file = new File(getContext().getCacheDir(), "test-font.ttf");
            // The copy is redone on every open and replaces the earlier file. A missing resource
            // makes the copy fail, and the catch turns that failure into FileNotFoundException.
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/NotoSansOgham-Regular.ttf")) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                throw new FileNotFoundException(e.toString());
            }
            // The caller only needs to read the font, so the descriptor is opened read-only.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void registerProvider() {
        // Without an installed package whose providers list this authority, the package manager
        // cannot resolve AUTHORITY to PACKAGE.
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.packageName = PACKAGE;
        info.name = TestFontProvider.class.getName();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PACKAGE;
        pkg.providers = new ProviderInfo[] {info};
        pkg.signatures = new Signature[] {new Signature(CERT)};
        shadowOf(context.getPackageManager()).installPackage(pkg);
        // Registers a live provider instance under the authority, so content resolver queries
        // reach TestFontProvider.query.
        Robolectric.buildContentProvider(TestFontProvider.class).create(info);
        // Cleared so a typeface cached by an earlier test under the same key cannot answer this
        // test's lookup without a provider query.
        FontLoader.typefaceCache.evictAll();
        queries = 0;
    }

    /**
     * The provider package varies so one test can name a package that is not installed. The
     * authority and certificate stay fixed.
     */
    private static FontRequest request(String providerPackage, String query) {
        return new FontRequest(AUTHORITY, providerPackage, query,
                Collections.singletonList(Collections.singletonList(CERT)));
    }

    @Test
    public void queryFontLoadsCachesAndReportsMissingOrEmpty() {
        // Calling the callable directly still fills the cache under "key". The next lookup proves
        // this, because it finds the same typeface while queries stays at 1.
        FontLoader.FontResult first = new FontFetchCallable("key", context, request(PACKAGE, "font"), Typeface.NORMAL).call();
        assertEquals(0, first.resultCode);
        assertNotNull(first.typeface);

        FontLoader.FontResult cached = FontLoader.queryFont("key", context, request(PACKAGE, "font"), Typeface.NORMAL);
        assertSame(first.typeface, cached.typeface);
        assertEquals(1, queries);

        // Uses a new key so the cache cannot answer. With no installed package of that name, the
        // result is -1.
        assertEquals(-1, FontLoader.queryFont("other", context, request("no.such.package", "font"), 0).resultCode);
        // "nothing" gives an empty cursor, and an empty cursor becomes result code 1.
        assertEquals(1, FontLoader.queryFont("empty", context, request(PACKAGE, "nothing"), 0).resultCode);
    }

    @Test
    public void fontResultCodesAndThrowsMapToResults() {
        // The first non-zero font code wins; negatives become -3.
        assertEquals(2, FontLoader.queryFont("a", context, request(PACKAGE, "codes:0,2,-5"), 0).resultCode);
        // The rows carry codes 0, -5 and 2. The first non-zero code is -5, so the result is -3.
        assertEquals(-3, FontLoader.queryFont("b", context, request(PACKAGE, "codes:0,-5,2"), 0).resultCode);

        // The plain callable lets the provider's IllegalStateException propagate. The safe variant
        // below turns the same failure into code -3. Both use key "c", and neither failure leaves
        // anything cached.
        assertThrows(IllegalStateException.class,
                () -> new FontFetchCallable("c", context, request(PACKAGE, "boom"), 0).call());
        assertEquals(-3, new SafeFontFetchCallable("c", context, request(PACKAGE, "boom"), 0).call().resultCode);
    }

    @Test
    public void runnablesHandResultsToTheFontCallback() {
        List<Object> seen = new ArrayList<>();
        FontsContractCompat.FontRequestCallback holder = new FontsContractCompat.FontRequestCallback() {
            @Override public void onTypefaceRetrieved(Typeface typeface) { seen.add(typeface); }
            @Override public void onTypefaceRequestFailed(int reason) { seen.add(reason); }
        };
        // run() delivers on the calling thread. That is why seen already holds both results, in
        // call order, at the assertion: the typeface first, then the boxed -3.
        new TypefaceResultRunnable(new HandlerCallback(), holder, Typeface.DEFAULT).run();
        new ErrorResultRunnable(new HandlerCallback(), holder, -3).run();
        assertEquals(Arrays.asList(Typeface.DEFAULT, -3), seen);
    }
}
