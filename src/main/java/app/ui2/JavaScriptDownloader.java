/*
 * Bridges blob downloads from a web page to device storage. buildJavascriptUrl returns a script
 * the web view runs in the page; the script fetches the blob, reads it as a base64 data URL and
 * calls saveDataUrl on the object the page knows as Downloader. saveDataUrl checks the data URL's
 * shape, derives a file name from the mime type and the time, decodes and writes the bytes, and
 * reports the outcome by toast.
 */
package app.ui2;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorverio.whatsus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The page's "Downloader": buildJavascriptUrl gives a script that reads a blob URL in the page as
 * a data URL and passes it to saveDataUrl, which writes the bytes to the Downloads folder.
 */
public class JavaScriptDownloader {
    /**
     * Used for strings, toasts, the content resolver and the main executor.
     */
    public final Context context;

    public JavaScriptDownloader(Context context) {
        this.context = context;
    }

    public static String buildJavascriptUrl(String blobUrl) {
        // A javascript: URL runs in the page's own context, so the script can fetch a blob URL
        // only that page can resolve; nothing is saved unless the request returns status 200.
        return "javascript: var xhr = new XMLHttpRequest();"
                + "xhr.open('GET', '" + blobUrl + "', true);"
                + "xhr.responseType = 'blob';"
                + "xhr.onload = function() {"
                + " if (this.status == 200) {"
                + "  var reader = new FileReader();"
                + "  reader.onloadend = function() { Downloader.saveDataUrl(reader.result); };"
                + "  reader.readAsDataURL(this.response);"
                + " }"
                + "};"
                + "xhr.send();";
    }

    /**
     * Takes "data:<mime type>;base64,<data>" and saves it as download_<time>.<extension>.
     * Returns the saved file's name, or null when the text is not such a data URL or the write
     * fails.
     */
    @JavascriptInterface
    public String saveDataUrl(String dataUrl) {
        // A null argument takes the same path as a missing comma.
        int comma = dataUrl == null ? -1 : dataUrl.indexOf(',');
        // The text before the comma must begin with "data:" and end with ";base64", e.g.
        // "data:image/png;base64".
        if (comma < 0 || !dataUrl.startsWith("data:") || !dataUrl.substring(0, comma).endsWith(";base64")) {
            showToast(context.getString(R.string.common_something_went_wrong));
            return null;
        }
        // 5 skips "data:" and 7 drops ";base64", so "data:image/png;base64,AAA" yields "image/png"
        // and "data:;base64,AAA" an empty type; the checks above guarantee at least 12 characters
        // before the comma, so the range is never reversed.
        String mimeType = dataUrl.substring(5, comma - 7);
        // Null for a type the map does not know, and then the name gets no extension.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // e.g. "image/png" gives download_<current millis>.png.
        String fileName = "download_" + System.currentTimeMillis() + (extension == null ? "" : "." + extension);
        try {
            // Base64.decode throws IllegalArgumentException on bad input, which the catch below
            // handles alongside I/O errors.
            byte[] bytes = Base64.decode(dataUrl.substring(comma + 1), Base64.DEFAULT);
            OutputStream out;
            // From Android 10 the file goes through MediaStore into Downloads; before, it is
            // written straight to the public Downloads folder, which needs the storage permission
            // FileDownloadListener asks for.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                // An empty type, as from "data:;base64,", is stored as the generic binary type.
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType.isEmpty() ? "application/octet-stream" : mimeType);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                // insert can return null, and then out stays null and the IOException below is
                // thrown.
                out = uri == null ? null : context.getContentResolver().openOutputStream(uri);
            } else {
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // If the folder cannot be made, the FileOutputStream below throws and the save is
                // reported as failed.
                folder.mkdirs();
                out = new FileOutputStream(new File(folder, fileName));
            }
            if (out == null) {
                throw new IOException("No place to save " + fileName);
            }
            try {
                out.write(bytes);
            } finally {
                // Closed in finally so a failed write still releases the stream; a failure on
                // close also counts as a failed save.
                out.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.d("WA-WEB", "Saving the download failed", e);
            showToast(context.getString(R.string.common_something_went_wrong));
            return null;
        }
        // The success text is formatted with the saved file's name.
        showToast(context.getString(R.string.whats_app_web_download_saved_text, fileName));
        return fileName;
    }

    // The page calls in on a background thread; toasts need the main one.
    private void showToast(String text) {
        // getMainExecutor posts the toast to the context's main thread.
        ContextCompat.getMainExecutor(context).execute(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
