/*
 * Pairs a Context with a Callback, an interface with no methods, in two public mutable fields.
 */
package app.ui2;

import android.content.Context;

public class ContextCallbackHolder {
    public static final int DEFAULT_FLAGS = 0;
    public Context context;
    public interface Callback {
    }

    public ContextCallbackHolder(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }
    public Callback callback;
}
