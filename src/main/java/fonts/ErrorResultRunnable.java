package fonts;

import androidx.core.provider.FontsContractCompat;

public class ErrorResultRunnable implements Runnable {
    public final FontsContractCompat.FontRequestCallback holder;
    public final int reason;

    public ErrorResultRunnable(HandlerCallback handlerCallback, FontsContractCompat.FontRequestCallback holder, int reason) {
        this.holder = holder;
        this.reason = reason;
    }

    @Override
    public void run() {
        // As on the success path, the reason goes to the request's callback.
        holder.onTypefaceRequestFailed(reason);
    }
}
