package fonts;

import androidx.core.content.res.ResourcesCompat;

public class ErrorResultRunnable implements Runnable {
    public final RequestCallback holder;
    public final int reason;

    public ErrorResultRunnable(HandlerCallback handlerCallback, RequestCallback holder, int reason) {
        this.holder = holder;
        this.reason = reason;
    }

    @Override
    public void run() {
        // As on the success path, the reason reaches the holder's font callback only if
        // one is set.
        ResourcesCompat.FontCallback fontCallback = holder.fontCallback;
        if (fontCallback != null) {
            fontCallback.onFontRetrievalFailed(reason);
        }
    }
}
