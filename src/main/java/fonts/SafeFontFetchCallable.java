/*
 * Runs FontLoader.queryFont as FontFetchCallable does, but catches any Throwable, errors included,
 * and turns it into a FontResult with code -3. call therefore never throws and never returns null,
 * and the caller sees failures only as result codes.
 */
package fonts;

import android.content.Context;

import androidx.core.provider.FontRequest;

import java.util.concurrent.Callable;

public class SafeFontFetchCallable implements Callable<FontLoader.FontResult> {

	public final String authority;
	public final Context context;
	public final FontRequest request;
    public final int strategy;

    public SafeFontFetchCallable(String authority, Context context, FontRequest request, int strategy) {
        this.authority = authority;
        this.context = context;
        this.request = request;
        this.strategy = strategy;
    }

    @Override
    public FontLoader.FontResult call() {
        FontLoader.FontResult result = null;
        try {
            result = FontLoader.queryFont(authority, context, request, strategy);
        } catch (Throwable throwable) {
            result = new FontLoader.FontResult(-3);
        }

        return result;
    }
}
