/*
 * Loads downloadable fonts through FontsContractCompat and reports each outcome as a FontResult,
 * which holds either a typeface with code 0 or an error code with no typeface. queryFont checks a
 * small LRU cache first. Otherwise it fetches the font family, folds the statuses into one code,
 * builds the typeface and caches it. It runs synchronously, and callables in this package wrap it
 * so it can run on an executor such as the one declared here.
 */
package fonts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Process;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.provider.FontsContractCompat.FontFamilyResult;
import androidx.core.provider.FontsContractCompat.FontInfo;
import androidx.core.util.Consumer;

public class FontLoader {

    /**
     * Results from queryFont are either code 0 with a typeface, or code -1, -2, -3 or a positive
     * font code with a null typeface.
     */
    public static final class FontResult {
        public final int resultCode;
        public final Typeface typeface;

        @SuppressLint("WrongConstant")
        public FontResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }

        public FontResult(int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }
    }

    public static final ExecutorService executor;

    static {
        // At most one worker thread exists, and it is created on demand. allowCoreThreadTimeOut
        // lets it exit after ten idle seconds. The unbounded deque queues extra tasks instead of
        // rejecting them, so the tasks run one at a time in submission order.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0 /* corePoolSize */,
	    1 /* maximumPoolSize */, 10000 /* keepAliveTime */, TimeUnit.MILLISECONDS,
	    new LinkedBlockingDeque<Runnable>(), new NamedThreadFactory("fonts-androidx", Process.THREAD_PRIORITY_BACKGROUND));
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        executor = threadPoolExecutor;
    }

    public static final Object lock = new Object();
    public static final SimpleArrayMap<String, ArrayList<Consumer<FontResult>>> pendingCallbacks =
	    new SimpleArrayMap<>();
    /**
     * Cache of typefaces that were already loaded, keyed by request.
     */
    public static final LruCache<String, Typeface> typefaceCache =
	    new LruCache<>(16);

    /**
     * Synchronously loads the typeface for the given request. A cached typeface is returned
     * when present.
     */
    public static FontResult queryFont(
	    String authority, Context context,
	    FontRequest request, int strategy) {
        // First check if we have this result in the cache.  If it's present, just return the
        // cached result.
        Typeface cachedTypeface = typefaceCache.get(authority);
        // The cache key is the authority argument alone, so two calls with the same authority get
        // the same cached typeface whatever their requests. A cache hit skips the provider query.
        if (cachedTypeface != null) {
            return new FontResult(cachedTypeface);
        }

        FontFamilyResult fetchedFonts;
        try {
            // The null cancellation signal makes this call uncancellable. A missing provider
            // package gives code -1.
            fetchedFonts = FontsContractCompat.fetchFonts(context, null, request);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontResult(-1);
        }

        int errorCode = fetcherResultCodeToFontResultCode(fetchedFonts);
        if (errorCode != 0) {
            return new FontResult(errorCode);
        }

        // Only a successful result with fonts reaches this point. A null typeface becomes -3 and
        // is not cached.
        Typeface typeface = TypefaceCompat.createFromFontInfo(context, null,
                fetchedFonts.getFonts(), strategy);

        if (typeface != null) {
            typefaceCache.put(authority, typeface);
            return new FontResult(typeface);
        } else {
            return new FontResult(-3);
        }
    }

    /**
     * Combines the fetch status and the result codes of the single fonts into one result code.
     */
    static private int fetcherResultCodeToFontResultCode(FontFamilyResult fetchedFonts) {
        // Example: status 0 with font codes [0, 2] gives 2, with [0, -5] gives -3, and with no
        // fonts gives 1. Status 1 gives -2, and any other status gives -3.
        if (fetchedFonts.getStatusCode() == 0) {
            FontInfo[] fonts = fetchedFonts.getFonts();
            if (fonts == null || fonts.length == 0) {
                return 1;
            }
            for (FontInfo font : fonts) {
                int fontResultCode = font.getResultCode();
                if (fontResultCode != 0) {
                    return fontResultCode < 0 ? -3 : fontResultCode;
                }
            }
            return 0;
        }
        if (fetchedFonts.getStatusCode() == 1) {
            return -2;
        }
        return -3;
    }
	
	
}
