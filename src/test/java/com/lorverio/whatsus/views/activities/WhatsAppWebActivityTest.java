/*
 * Tests WhatsAppWebActivity's web view wiring through Robolectric's WebView shadow: which URL it
 * loads, how its WebViewClient routes navigation and errors, how its WebChromeClient handles file
 * choosers and media permission requests, and how blob downloads pass through the JavaScript
 * interface named "Downloader". open fully starts the activity with an optional "url" extra, and
 * loaded reads the last URL the shadow recorded. The request helpers build minimal
 * WebResourceRequest objects, so client callbacks can be called directly without a page.
 */
package com.lorverio.whatsus.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.lorverio.whatsus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import app.ui2.JavaScriptDownloader;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppWebActivityTest {

    private static ActivityController<WhatsAppWebActivity> open(String url) {
        Intent intent = new Intent();
        // A null url leaves the extra out entirely, so the activity takes its no-extra path.
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildActivity(WhatsAppWebActivity.class, intent).setup();
    }

    private static String loaded(WhatsAppWebActivity activity) {
        // The shadow records every loadUrl, including javascript: URLs, so each call overwrites
        // what this returns.
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private static WebResourceRequest request(String url) {
        return request(url, true);
    }

    /**
     * Only the URL and the main-frame flag vary. A false flag mimics a sub-resource such as an
     * image, and the remaining fields are fixed.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void loadsHomeOrTheWebUrlExtraAndOpensOtherHostsOutside() {
        String home = "https://web.whatsapp.com/🌐/" + Locale.getDefault().getLanguage();
        assertEquals(home, loaded(open(null).get()));
        assertEquals("https://web.whatsapp.com/send?phone=1", loaded(open("https://web.whatsapp.com/send?phone=1").get()));
        WhatsAppWebActivity activity = open("https://evil.example/web.whatsapp.com").get();
        assertEquals(home, loaded(activity));

        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://web.whatsapp.com/a")));
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://faq.example/help")));
        assertEquals("https://faq.example/help", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void loadErrorShowsTheDialogWhoseRetryRecreates() {
        ActivityController<WhatsAppWebActivity> controller = open(null);
        WhatsAppWebActivity activity = controller.get();
        shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, request("https://web.whatsapp.com/"), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(android.view.View.GONE, activity.rootLayout.getVisibility());
        ((Button) dialog.findViewById(R.id.btnRetry)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isDestroyed());
        assertEquals(android.view.View.VISIBLE, controller.get().rootLayout.getVisibility());
    }

    @Test
    public void aFailedImageOrAnUnhandledKeyKeepsThePageShown() {
        WhatsAppWebActivity activity = open(null).get();
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        client.onReceivedError(activity.webView, request("https://web.whatsapp.com/a.png", false), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
            public CharSequence getDescription() { return "net::ERR_FILE_NOT_FOUND"; }
        });
        client.onUnhandledKeyEvent(activity.webView, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1));
        assertEquals(View.VISIBLE, activity.rootLayout.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void resumingWithTheKeyboardOffBlocksThePageFocus() {
        // keyboardEnabled is written to the shared preferences file named after the package before
        // launch. On resume the root then blocks descendant focus, so the page cannot take the
        // keyboard focus.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), 0)
                .edit().putBoolean("keyboardEnabled", false).commit();
        WhatsAppWebActivity activity = open(null).get();
        assertEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, activity.rootLayout.getDescendantFocusability());
    }

    @Test
    public void pickedFilesOrNoneReachThePage() {
        WhatsAppWebActivity activity = open(null).get();
        // A single-cell holder lets the callback lambda record the array it receives.
        Uri[][] given = new Uri[1][];
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, uris -> given[0] = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN_MULTIPLE; }
            public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return pick; }
        });
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://files/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://files/2")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // The chooser's started intent is answered with a ClipData of two URIs, and the callback
        // gets both, in order.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals(Arrays.asList(Uri.parse("content://files/1"), Uri.parse("content://files/2")), Arrays.asList(given[0]));

        activity.startActivityForResult(pick, 200);
        // A second result for the same intent, this time with no data, must give null to the
        // callback, replacing the earlier list.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        assertNull(given[0]);
    }

    @Test
    public void blobDownloadReachesJavaScriptDownloaderAndIsSaved() throws Exception {
        WhatsAppWebActivity activity = open(null).get();
        // Handing a blob URL to the download listener makes the activity load a javascript: URL.
        // That URL quotes the blob address and calls Downloader.saveDataUrl, so the page hands the
        // content back to the interface as a data URL.
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("blob:https://web.whatsapp.com/1234", "agent", "", "image/png", 3);
        assertTrue(loaded(activity).startsWith("javascript:"));
        assertTrue(loaded(activity).contains("'blob:https://web.whatsapp.com/1234'"));
        assertTrue(loaded(activity).contains("Downloader.saveDataUrl("));

        JavaScriptDownloader downloader = (JavaScriptDownloader) shadowOf(activity.webView).getJavascriptInterface("Downloader");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The page's calls come with the application context; its first insert gets id 1.
        shadowOf(activity.getApplicationContext().getContentResolver()).setNextDatabaseIdForInserts(0);
        // The registered stream collects whatever saveDataUrl writes to the row it inserts into
        // Downloads.
        shadowOf(activity.getApplicationContext().getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), saved);
        // The returned name is download_ followed by digits and .txt for a text/plain payload.
        // Input that is not a data URL returns null.
        String name = downloader.saveDataUrl("data:text/plain;base64,aGVsbG8=");
        assertTrue(name, name.matches("download_\\d+\\.txt"));
        assertEquals("hello", saved.toString("UTF-8"));
        assertEquals(null, downloader.saveDataUrl("not a data url"));
    }

    @Test
    public void pageMediaRequestsAreAskedThenGrantedOrDenied() {
        WhatsAppWebActivity activity = open(null).get();
        boolean[] answer = new boolean[2];
        PermissionRequest video = new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://web.whatsapp.com"); }
            public String[] getResources() { return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { answer[0] = true; }
            public void deny() { answer[1] = true; }
        };
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(video);
        assertEquals(203, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(203, WhatsAppWebActivity.MEDIA_PERMISSIONS, new int[]{0, -1});
        assertTrue(answer[1] && !answer[0]);

        // With both permissions held, the page's request is granted at once.
        shadowOf(activity).grantPermissions(WhatsAppWebActivity.MEDIA_PERMISSIONS);
        shadowOf(activity.webView).getWebChromeClient().onPermissionRequest(video);
        assertTrue(answer[0]);
    }

    @Test
    public void backAsksToLeaveAndTheArrowClosesTheTask() {
        WhatsAppWebActivity activity = open(null).get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(activity.isFinishing());
        ((Button) dialog.findViewById(R.id.btnDialogPositive)).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());

        WhatsAppWebActivity other = open(null).get();
        other.findViewById(R.id.ivBack).performClick();
        assertTrue(other.isFinishing());
    }
}
