/*
 * Decides, for each download the web view starts, whether it is opened outside the page or read by
 * script inside it. A blob URL gets JavaScriptDownloader's script loaded at once, unless the
 * device is older than Android 10 and lacks storage permission; then the URL is stored on the
 * activity and permission is requested instead of loading anything here.
 */
package app.ui.support;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.DownloadListener;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui2.AppUtils;
import app.ui2.JavaScriptDownloader;
import com.lorverio.whatsus.views.activities.WhatsAppWebActivity;

/**
 * Download listener of the web screen. A blob URL can only be read inside the page, so it is
 * handed to JavaScriptDownloader's script; before Android 10 that needs the storage permission,
 * asked with request code 204 while the URL waits in pendingUrl. Other URLs open outside.
 */
public class FileDownloadListener implements DownloadListener {
    public final WhatsAppWebActivity activity;

    public FileDownloadListener(WhatsAppWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Every other URL, e.g. an https link, goes to AppUtils.openUrl rather than the web view.
        if (!url.startsWith("blob:")) {
            AppUtils.openUrl(activity, url);
            return;
        }
        // From Android 10 the save goes through MediaStore, which needs no storage permission, so
        // only older versions check it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Only one URL waits; a second blob before the answer replaces the first.
            activity.pendingUrl = url;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 204);
            return;
        }
        // The script runs as a javascript: URL in the current page, the only place the blob URL
        // resolves.
        activity.webView.loadUrl(JavaScriptDownloader.buildJavascriptUrl(url));
    }
}
