/*
 * Serves as the error callback of the number field's text-change subscription. The one stateless
 * INSTANCE can be shared by any number of subscriptions, and each error is wrapped and passed to
 * the global RxJava error hook rather than dropped.
 */
package app.chat;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Takes errors of the number field's text-change stream. The stream has no error of its own to
 * handle, so an error goes to RxJavaPlugins as not implemented, as an unhandled one would.
 */
public final class TextChangeErrorConsumer implements Consumer<Throwable> {
    public static final TextChangeErrorConsumer INSTANCE = new TextChangeErrorConsumer();

    @Override
    public void accept(Throwable throwable) {
        RxJavaPlugins.onError(new OnErrorNotImplementedException(throwable));
    }
}
