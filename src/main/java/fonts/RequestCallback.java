package fonts;

import androidx.core.content.res.ResourcesCompat;

/**
 * The callback of a font request: it holds the font callback that the result runnables hand the
 * typeface or the failure reason to; null when the caller gave none.
 */
public class RequestCallback {
    public final ResourcesCompat.FontCallback fontCallback;

    public RequestCallback(ResourcesCompat.FontCallback fontCallback) {
        this.fontCallback = fontCallback;
    }
}
