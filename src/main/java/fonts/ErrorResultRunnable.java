package fonts;

import resources.ResourcesHelper;
import typefaces.TypefaceHelper;

public class ErrorResultRunnable implements Runnable {
    public final RequestCallback holder;
    public final int reason;

    public ErrorResultRunnable(HandlerCallback handlerCallback, RequestCallback holder, int reason) {
        this.holder = holder;
        this.reason = reason;
    }

    @Override
    public void run() {
        // The same cast rule as the success path applies; the reason reaches the callback only if
        // one is set.
        ResourcesHelper.FontCallback fontCallback = ((TypefaceHelper.ResourcesCallbackAdapter) holder).fontCallback;
        if (fontCallback != null) {
            fontCallback.onTypefaceFailed(reason);
        }
    }
}
