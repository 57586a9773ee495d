package fonts;

import android.graphics.Typeface;

import resources.ResourcesHelper;
import typefaces.TypefaceHelper;

public class TypefaceResultRunnable implements Runnable {
    public final RequestCallback holder;
    public final Typeface typeface;

    public TypefaceResultRunnable(HandlerCallback handlerCallback, RequestCallback holder, Typeface typeface) {
        this.holder = holder;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        // holder must be a TypefaceHelper.ResourcesCallbackAdapter or the cast throws; with no
        // font callback set, the typeface is dropped.
        ResourcesHelper.FontCallback fontCallback = ((TypefaceHelper.ResourcesCallbackAdapter) holder).fontCallback;
        if (fontCallback != null) {
            fontCallback.onTypefaceLoaded(typeface);
        }
    }
}
