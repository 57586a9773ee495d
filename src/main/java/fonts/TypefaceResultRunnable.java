package fonts;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

public class TypefaceResultRunnable implements Runnable {
    public final RequestCallback holder;
    public final Typeface typeface;

    public TypefaceResultRunnable(HandlerCallback handlerCallback, RequestCallback holder, Typeface typeface) {
        this.holder = holder;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        // The typeface goes to the holder's font callback; with no font callback set, the
        // typeface is dropped.
        ResourcesCompat.FontCallback fontCallback = holder.fontCallback;
        if (fontCallback != null) {
            fontCallback.onFontRetrieved(typeface);
        }
    }
}
