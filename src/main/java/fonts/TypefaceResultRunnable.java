package fonts;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;

public class TypefaceResultRunnable implements Runnable {
    public final FontsContractCompat.FontRequestCallback holder;
    public final Typeface typeface;

    public TypefaceResultRunnable(HandlerCallback handlerCallback, FontsContractCompat.FontRequestCallback holder, Typeface typeface) {
        this.holder = holder;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        // The typeface goes to the request's callback.
        holder.onTypefaceRetrieved(typeface);
    }
}
