/*
 * Turns content that an input method commits, such as an image URI, into a ContentInfoCompat
 * marked as coming from the input method, and passes it to the view's receive-content handling.
 * When the API level allows and read access was granted, it first requests URI permission and adds
 * the platform InputContentInfo to a copy of the extras. It reports success only when the view
 * consumed all of the content.
 */
package app.input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public class InputCommitter implements InputConnectionCompat.OnCommitContentListener {
    public final View view;

    @Override
    public boolean onCommitContent(@NonNull InputContentInfoCompat inputContentHolder, int flags, @Nullable Bundle opts) {
        Bundle viewOptions;
        // Permission is handled only on API 25 and above, and only when the IME grants read access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentHolder.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", 
                "Can't insert content from IME; requestPermission() failed", e);
                // A failed permission request ends the call with false, and nothing reaches the
                // view.
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo)inputContentHolder.unwrap();
            if (opts == null) {
                viewOptions = new Bundle();
            } else {
                // Copying leaves the caller's Bundle unchanged.
                viewOptions = new Bundle(opts);
            }
            viewOptions.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO",
                inputContentInfo);
        } else {
            viewOptions = opts;
        }
        ClipData clip = new ClipData(inputContentHolder.getDescription(), 
            new ClipData.Item(inputContentHolder.getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(inputContentHolder.getLinkUri());
        builder.setExtras(viewOptions);
        ContentInfoCompat compat = builder.build();
        // performReceiveContent returns whatever the view did not consume, so null means
        // everything was accepted.
        return ViewCompat.performReceiveContent(this.view, compat) == null; 
    }

    public InputCommitter(View view) {
        this.view = view;
    }
}
