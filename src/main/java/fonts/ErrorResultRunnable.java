package fonts;

import androidx.core.provider.FontsContractCompat;

public class ErrorResultRunnable implements Runnable {
    public final FontsContractCompat.FontRequestCallback callback;
    public final int reason;

    public ErrorResultRunnable(HandlerCallback handlerCallback, FontsContractCompat.FontRequestCallback callback, int reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        // As on the success path, the reason goes to the request's callback.
        callback.onTypefaceRequestFailed(reason);
    }
}
