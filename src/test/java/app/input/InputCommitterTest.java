/*
 * Checks that InputCommitter turns a keyboard's committed content into a payload for a view's
 * receive-content listener, and that its return value tells whether the listener kept it. The
 * commit helper builds a fresh view each time. That view's listener records every payload in
 * received, then either keeps it or hands it back. The tests then inspect the recorded payload's
 * clip, link URI, source and extras, and whether the caller's options bundle was touched.
 */
package app.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // library code: needs no app start
public class InputCommitterTest {
    /**
     * Extras key under which the wrapped input content info travels; it appears only when flag 1
     * is passed.
     */
    private static final String INFO = "androidx.core.view.extra.INPUT_CONTENT_INFO";
    private final List<ContentInfoCompat> received = new ArrayList<>();
    private final InputContentInfoCompat gif = new InputContentInfoCompat(Uri.parse("content://keyboard/gif/42"),
            new ClipDescription("gif", new String[] {"image/gif"}), Uri.parse("https://gifs.example/42"));

    /** The keyboard's commit reaches a view whose listener keeps the content or hands it back. */
    private boolean commit(boolean keep, int flags, Bundle opts) {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewCompat.setOnReceiveContentListener(view, new String[] {"image/*"}, (v, payload) -> {
            received.add(payload);
            // A null return means the listener consumed the content; returning the payload hands
            // it back unconsumed.
            return keep ? null : payload;
        });
        return new InputCommitter(view).onCommitContent(gif, flags, opts);
    }

    @Test
    public void viewGetsTheCommittedContentAndTakesIt() {
        Bundle opts = new Bundle();
        opts.putString("from", "keyboard");
        // Flag 1 is the read-permission grant flag, which makes the committer attach the content
        // info to the extras.
        assertTrue(commit(true, 1, opts));

        ContentInfoCompat payload = received.get(0);
        assertEquals(gif.getContentUri(), payload.getClip().getItemAt(0).getUri());
        assertEquals(gif.getLinkUri(), payload.getLinkUri());
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, payload.getSource());
        assertEquals("keyboard", payload.getExtras().getString("from"));
        assertSame(gif.unwrap(), payload.getExtras().getParcelable(INFO));
        // The info went into a copy of the options, so the caller's bundle stays without it.
        assertFalse(opts.containsKey(INFO)); // the caller's bundle is copied
    }

    @Test
    public void contentHandedBackAnswersFalseAndNoPermissionFlagAddsNoInfo() {
        Bundle opts = new Bundle();
        assertFalse(commit(false, 0, opts));
        // With flag 0 and nothing added, the very same bundle object reaches the listener as
        // extras.
        assertSame(opts, received.get(0).getExtras());
        assertFalse(opts.containsKey(INFO));
    }
}
