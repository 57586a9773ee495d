/*
 * Packages the four arguments of FontLoader.queryFont so that the synchronous lookup can be
 * submitted to an executor. call forwards them unchanged, and any exception from queryFont reaches
 * the caller through the Future.
 */
package fonts;

import android.content.Context;

import androidx.core.provider.FontRequest;

import java.util.concurrent.Callable;

public class FontFetchCallable implements Callable<FontLoader.FontResult> {

	public final String authority;
	public final Context context;
	public final FontRequest request;
    public final int strategy;

    public FontFetchCallable(String authority, Context context, FontRequest request, int strategy) {
        this.authority = authority;
        this.context = context;
        this.request = request;
        this.strategy = strategy;
    }

    @Override
    public FontLoader.FontResult call() {
    	return FontLoader.queryFont(authority, context, request, strategy);
    }
}
