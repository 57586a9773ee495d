/*
 * Holds a retrieved typeface together with its request callback, so the delivery can be posted as
 * a Runnable. run hands the typeface to onTypefaceRetrieved on whichever thread executes it.
 */
package fonts;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;

public class TypefaceResultRunnable implements Runnable {
    public final FontsContractCompat.FontRequestCallback callback;
    public final Typeface typeface;

    public TypefaceResultRunnable(HandlerCallback handlerCallback, FontsContractCompat.FontRequestCallback callback, Typeface typeface) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        // The typeface goes to the request's callback.
        callback.onTypefaceRetrieved(typeface);
    }
}
