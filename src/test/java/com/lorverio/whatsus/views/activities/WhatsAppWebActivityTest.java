package com.lorverio.whatsus.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.lorverio.whatsus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import app.ui2.JavaScriptDownloader;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppWebActivityTest {

    private static ActivityController<WhatsAppWebActivity> open(String url) {
        Intent intent = new Intent();
        if (url != null) {
            intent.putExtra("url", url);
        }
        return Robolectric.buildActivity(WhatsAppWebActivity.class, intent).setup();
    }

    private static String loaded(WhatsAppWebActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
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
    public void blobDownloadReachesJavaScriptDownloaderAndIsSaved() throws Exception {
        WhatsAppWebActivity activity = open(null).get();
        shadowOf(activity.webView).getDownloadListener().onDownloadStart("blob:https://web.whatsapp.com/1234", "agent", "", "image/png", 3);
        assertTrue(loaded(activity).startsWith("javascript:"));
        assertTrue(loaded(activity).contains("'blob:https://web.whatsapp.com/1234'"));
        assertTrue(loaded(activity).contains("Downloader.saveDataUrl("));

        JavaScriptDownloader downloader = (JavaScriptDownloader) shadowOf(activity.webView).getJavascriptInterface("Downloader");
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The page's calls come with the application context; its first insert gets id 1.
        shadowOf(activity.getApplicationContext().getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(activity.getApplicationContext().getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), saved);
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
