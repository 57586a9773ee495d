/*
 * Hosts the WhatsApp web client in a WebView that sends a desktop Chrome user agent string.
 * onCreate sets up the WebView: a chrome client for file choosing, console logging and camera or
 * microphone requests, and a view client that keeps web.whatsapp.com pages inside and sends other
 * links out. Requests that need runtime permissions wait in pendingPermissionRequest until
 * onRequestPermissionsResult answers them; file choices go through fileChooserCallback and
 * onActivityResult with code 200. A main-frame load error hides the layout behind a retry dialog
 * that cannot be cancelled, and back press opens an exit dialog.
 */
package com.lorverio.whatsus.views.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorverio.whatsus.R;

import app.ui.ActionClickListener;
import app.ui.ClickHandler;
import app.ui.DialogSetup;
import app.ui.DialogWindowHelper;
import app.ui.support.FileDownloadListener;
import app.ui2.AppUtils;
import app.ui2.BaseLocaleActivity;
import app.ui2.JavaScriptDownloader;
import app.ui2.TemplateDeleteDialog;

import java.util.Arrays;
import java.util.Locale;

public class WhatsAppWebActivity extends BaseLocaleActivity implements View.OnClickListener {
    public final Activity activity = this;
    /**
     * Ends with the default locale's language code, such as "en".
     */
    public final String homeUrl = "https://web.whatsapp.com/🌐/" + Locale.getDefault().getLanguage();
    /**
     * Replaced by loadStartUrl before every start load.
     */
    public String currentUrl = this.homeUrl;
    /**
     * Set only when onPermissionRequest had to ask for a runtime permission;
     * onRequestPermissionsResult grants or denies it and then clears it.
     */
    public PermissionRequest pendingPermissionRequest;
    /**
     * Read only by the 204 permission result, which loads it through
     * JavaScriptDownloader.buildJavascriptUrl when granted and clears it either way.
     */
    public String pendingUrl = null;
    public SharedPreferences preferences;
    public ProgressBar progressBar;
    public WebView webView;
    /**
     * Holds the page's file-chooser callback from onShowFileChooser until onActivityResult answers
     * it.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    public ViewGroup rootLayout;
    /**
     * Requested together under code 203 when neither is granted.
     */
    public static final String[] MEDIA_PERMISSIONS = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_app_web);
        // 16 is SOFT_INPUT_ADJUST_RESIZE: the window shrinks above the soft keyboard.
        getWindow().setSoftInputMode(16);
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), 0);
        this.preferences = sharedPreferences;
        sharedPreferences.getBoolean("darkMode", false);
        this.rootLayout = (ViewGroup) findViewById(R.id.layout);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(this);
        WebView webView = (WebView) findViewById(R.id.WVWhatsAppWeb);
        this.webView = webView;
        webView.setDownloadListener(new FileDownloadListener(this));
        // Page scripts can call JavaScriptDownloader's exposed methods through the global object
        // "Downloader".
        this.webView.addJavascriptInterface(new JavaScriptDownloader(getApplicationContext()), "Downloader");
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setAllowContentAccess(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        this.webView.getSettings().setAppCacheEnabled(false);
        // -1 is WebSettings.LOAD_DEFAULT.
        this.webView.getSettings().setCacheMode(-1);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setSaveFormData(true);
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setBlockNetworkImage(false);
        this.webView.getSettings().setBlockNetworkLoads(false);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setNeedInitialFocus(false);
        this.webView.getSettings().setGeolocationEnabled(true);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // 0 is View.SCROLLBARS_INSIDE_OVERLAY.
        this.webView.setScrollBarStyle(0);
        this.webView.setScrollbarFadingEnabled(true);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView2, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                WhatsAppWebActivity.this.fileChooserCallback = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                WhatsAppWebActivity.this.startActivityForResult(intent, 200);
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("WA-WEB", "WebView console message: " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Toast.makeText(WhatsAppWebActivity.this.getApplicationContext(), "OnCreateWindow", 1).show();
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (request.getResources()[0].equals("android.webkit.resource.VIDEO_CAPTURE")) {
                    if (ContextCompat.checkSelfPermission(WhatsAppWebActivity.this.activity, "android.permission.CAMERA") == -1 && ContextCompat.checkSelfPermission(WhatsAppWebActivity.this.activity, "android.permission.RECORD_AUDIO") == -1) {
                        ActivityCompat.requestPermissions(WhatsAppWebActivity.this.activity, WhatsAppWebActivity.MEDIA_PERMISSIONS, 203);
                    } else if (ContextCompat.checkSelfPermission(WhatsAppWebActivity.this.activity, "android.permission.CAMERA") == -1) {
                        ActivityCompat.requestPermissions(WhatsAppWebActivity.this.activity, new String[]{"android.permission.CAMERA"}, 201);
                    } else if (ContextCompat.checkSelfPermission(WhatsAppWebActivity.this.activity, "android.permission.RECORD_AUDIO") != -1) {
                        request.grant(request.getResources());
                        return;
                    } else {
                        ActivityCompat.requestPermissions(WhatsAppWebActivity.this.activity, new String[]{"android.permission.RECORD_AUDIO"}, 202);
                    }
                } else if (request.getResources()[0].equals("android.webkit.resource.AUDIO_CAPTURE")) {
                    if (ContextCompat.checkSelfPermission(WhatsAppWebActivity.this.activity, "android.permission.RECORD_AUDIO") != 0) {
                        ActivityCompat.requestPermissions(WhatsAppWebActivity.this.activity, new String[]{"android.permission.RECORD_AUDIO"}, 202);
                    } else {
                        request.grant(request.getResources());
                        return;
                    }
                } else {
                    try {
                        request.grant(request.getResources());
                        return;
                    } catch (RuntimeException e) {
                        Log.d("WA-WEB", "Granting permissions failed", e);
                        return;
                    }
                }
                // Reached only after a runtime permission request, since every branch that grants
                // returns first.
                WhatsAppWebActivity.this.pendingPermissionRequest = request;
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                Log.d("WA-WEB", uri.toString());
                // Hidden at each navigation decision; onPageStarted shows it again if the load
                // goes ahead.
                WhatsAppWebActivity.this.progressBar.setVisibility(8);
                if (uri.toString().equals("https://www.whatsapp.com/")) {
                    WhatsAppWebActivity.this.loadStartUrl();
                    return true;
                } else if ("web.whatsapp.com".equals(uri.getHost())) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    if (uri.toString().contains("whatsapp://send/")) {
                        return true;
                    }
                    AppUtils.openUrl(WhatsAppWebActivity.this, uri.toString());
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page starts scrolled to the top.
                view.scrollTo(0, 0);
                WhatsAppWebActivity.this.progressBar.setVisibility(8);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WhatsAppWebActivity.this.progressBar.setVisibility(0);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                WhatsAppWebActivity.this.progressBar.setVisibility(8);
                // Calls the four-argument WebViewClient overload with the same error. Only a failed
                // page, not one of its images or scripts, hides the page behind the retry dialog.
                onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                String message = String.format("Error: %s - %s", Integer.valueOf(error.getErrorCode()), error.getDescription());
                // Only a main-frame failure hides the layout and opens the retry dialog;
                // subresource errors are just logged.
                if (request.isForMainFrame()) {
                    WhatsAppWebActivity.this.rootLayout.setVisibility(8);
                    WhatsAppWebActivity.showNoInternetDialog(WhatsAppWebActivity.this);
                }
                Log.d("WA-WEB", message);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
                Log.d("WA-WEB", "Unhandled key event: " + event.toString());
            }
        });
        // On recreation the page comes back through restoreState in onRestoreInstanceState instead
        // of a fresh load.
        if (savedInstanceState == null) {
            loadStartUrl();
        } else {
            Log.d("WA-WEB", "savedInstanceState is present");
        }
        // Also set inside loadStartUrl before its load.
        this.webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36");
    }

    /**
     * Never steps back through page history or closes at once. It builds an exit dialog whose
     * positive button is wired to ActionClickListener.
     */
    @Override
    public void onBackPressed() {
        TemplateDeleteDialog customDialogClass = new TemplateDeleteDialog(this);
        customDialogClass.title = getString(R.string.exit_dialog_title_text);
        customDialogClass.message = getString(R.string.exit_dialog_web_message_text);
        customDialogClass.setPositiveButton(getString(R.string.exit_dialog_positive_button_text), new ActionClickListener(this, customDialogClass));
        DialogWindowHelper.showWithBackground(0, DialogSetup.setupDialog(customDialogClass, 6, getString(R.string.exit_dialog_negative_button_text), true, true), customDialogClass, -1, -2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permissionGranted = false;
        // Request codes 201-203 come from onPermissionRequest
        switch (requestCode) {
            case 201:
            case 202:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    permissionGranted = true;
                    break;
                }
                break;
            case 203:
                if (permissions.length == 2 && grantResults[0] == 0 && grantResults[1] == 0) {
                    permissionGranted = true;
                    break;
                }
                break;
            case 204:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    if (this.pendingUrl != null) {
                        this.webView.loadUrl(JavaScriptDownloader.buildJavascriptUrl(this.pendingUrl));
                    }
                } else {
                    Toast.makeText(this, getString(R.string.common_something_went_wrong), 0).show();
                }
                this.pendingUrl = null;
                this.pendingPermissionRequest = null;
                return;
            default:
                Log.d("WA-WEB", "Got permission result with unknown request code " + requestCode + " - " + Arrays.asList(permissions).toString());
                this.pendingPermissionRequest = null;
                return;
        }
        if (permissionGranted) {
            try {
                // Grants every resource the page first asked for, not only the one just allowed.
                this.pendingPermissionRequest.grant(this.pendingPermissionRequest.getResources());
            } catch (RuntimeException e) {
                Log.e("WA-WEB", "Granting permissions failed", e);
            }
        } else {
            Toast.makeText(this, getString(R.string.common_something_went_wrong), 0).show();
            this.pendingPermissionRequest.deny();
        }
        this.pendingPermissionRequest = null;
    }

    /**
     * Builds a dialog with no title bar (feature 1) and a transparent background. It cannot be
     * cancelled by back or an outside touch, so only the retry button, handled by ClickHandler,
     * leaves it. The layout is set after show, to full width (-1) and wrapped height (-2).
     */
    public static void showNoInternetDialog(final WhatsAppWebActivity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.no_internet_connection_dialog_layout);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        Button btnRetry = (Button) dialog.findViewById(R.id.btnRetry);
        tvTitle.setText(activity.getString(R.string.no_internet_connection_dialog_title_text));
        tvMessage.setText(activity.getString(R.string.no_internet_connection_dialog_message_text));
        btnRetry.setText(activity.getString(R.string.no_internet_connection_dialog_retry_button_text));
        btnRetry.setEnabled(true);
        btnRetry.setOnClickListener(new ClickHandler(activity, dialog));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setLayout(-1, -2);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResume();
        // Defaults to true when the key is missing; it is written back below, so the key exists
        // after the first resume.
        boolean acceptsInput = this.preferences.getBoolean("keyboardEnabled", true);
        InputMethodManager inputManager = (InputMethodManager) this.activity.getSystemService("input_method");
        // With input off, the page cannot take focus and the soft keyboard is hidden.
        if (acceptsInput && this.rootLayout.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            this.rootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        } else if (!acceptsInput) {
            this.rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            this.webView.getRootView().requestFocus();
            inputManager.hideSoftInputFromWindow(this.webView.getRootView().getWindowToken(), 0);
        }
        this.preferences.edit().putBoolean("keyboardEnabled", acceptsInput).apply();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.webView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState below and with onCreate skipping the fresh load when saved state
        // exists.
        this.webView.saveState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.webView.restoreState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            // Closes this activity and every activity below it in the task that shares its
            // affinity.
            finishAffinity();
        }
    }

    public final void loadStartUrl() {
        String homeUrl;
        Intent intent = getIntent();
        if (!intent.hasExtra("url")) {
            homeUrl = this.homeUrl;
        } else {
            String urlExtra = intent.getStringExtra("url");
            this.currentUrl = urlExtra;
            if (urlExtra != null && !urlExtra.isEmpty() && isWhatsAppWebUrl(urlExtra)) {
                homeUrl = intent.getStringExtra("url");
            } else {
                homeUrl = this.homeUrl;
            }
        }
        this.currentUrl = homeUrl;
        this.webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.100 Safari/537.36");
        this.webView.loadUrl(this.currentUrl);
    }

    /**
     * The scheme check ignores case, but the host must match exactly, so subdomains and other
     * hosts fail.
     */
    private static boolean isWhatsAppWebUrl(String url) {
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && "web.whatsapp.com".equals(uri.getHost());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            // 0 is RESULT_CANCELED. Cancelling or returning no data answers the callback with
            // null, so the page always gets a reply. Several picked files come as clip data.
            if (resultCode != 0 && data != null && data.getClipData() != null) {
                // One entry per picked item, in clip order.
                Uri[] results = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = data.getClipData().getItemAt(i).getUri();
                }
                this.fileChooserCallback.onReceiveValue(results);
            } else if (resultCode != 0 && data != null && data.getData() != null) {
                Uri[] results = {data.getData()};
                this.fileChooserCallback.onReceiveValue(results);
            } else {
                this.fileChooserCallback.onReceiveValue(null);
            }
        } else {
            Log.d("WA-WEB", "Got activity result with unknown request code " + requestCode + " - " + data.toString());
        }
    }

}
