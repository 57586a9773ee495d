package com.lorverio.whatsus.views.activities;

import a5.e1_2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.fragment.app.c0_2;
import androidx.fragment.app.n_2;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.WhatsUs;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import e.t_2;

import h5.d_2;
import h5.g_2;

import i7.a1_2;

import c7.b_2;

import database.DatabaseHelper;

import app.state.AppStateCleaner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import k5.i_2;
import k5.l_2;

import app.prefs.PreferenceStore;

import o4.e_2;

import app.ui.ClickHandler;
import app.ui.DialogSetup;
import app.ui.DialogWindowHelper;
import app.ui.support.ActionDispatcher;
import app.ui.support.ActivityListener;
import app.ui.support.AppUpdateStateListener;
import app.ui2.BaseLocaleActivity;
import app.ui2.ContextCallbackHolder;
import app.ui2.TemplateDeleteDialog;

import x6.h_2;

/**
 * Hosts the bottom-navigation tabs, handles shared text or contacts, and checks a remote
 * forced-update flag and the in-app update state.
 */
public class MainActivity extends BaseLocaleActivity implements ContextCallbackHolder.Callback {
    public BottomNavigationView bottomNavigation;
    public int status;
    public z4.b_2 appUpdateManager;
    public AppUpdateStateListener installStateListener;
    public static final int DEFAULT_STATUS = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initNavigation();
        int appCount;
        SharedPreferences preferences = PreferenceStore.getPreferences(WhatsUs.getAppContext());
        appCount = preferences.getInt("app_usage_count", 0);
        // Odd counts are doubled first, so the check below also passes for odd multiples of five.
        // 15 becomes 30 and passes, 14 stays 14 and fails, 20 passes unchanged, and a stored 0
        // passes.
        if ((appCount & 1) == 1) {
            appCount = appCount << 1;
        }
        float value = (float) appCount;
        // (int)(0.1 * count) * 10 rounds the count down to a multiple of ten. The double 0.1 is
        // slightly above one tenth, so exact multiples never fall below: 30 gives
        // 3.0000000000000004, then 3, then 30.
        float newValue = ((int) (0.1 * value)) * 10;
        int newIn = (int) newValue;
        boolean isEqual = newIn == appCount;
        // Ask for an in-app review when the (even) usage count is a multiple of ten
        if (isEqual) {
            Context context = MainActivity.this;
            // Falls back to the activity itself when getApplicationContext() returns null.
            d_2 manager = new d_2(new g_2(getApplicationContext() != null ? getApplicationContext() : context));
            g_2 reviewService = manager.a;
            t_2 logger = g_2.c;
            logger.l("requestInAppReview (%s)", reviewService.b);
            l_2 request;
            // Both branches produce a request, so the listener added at the end is attached
            // whether or not the review service is present.
            if (reviewService.a == null) {
                logger.j("Play Store app is either not installed or not the official version");
                request = v2.c_2.s(new a5.a_2(-1, 2));
            } else {
                i_2 taskSource = new i_2();
                reviewService.a.b(new a5.g_2(reviewService, taskSource, taskSource), taskSource);
                request = taskSource.a;
            }
            request.a(new ActionDispatcher(MainActivity.this, manager));
        }
    }

    public void initNavigation() {
        // This activity is passed as both context and callback, which is what makes the later cast
        // to MainActivity hold.
        ContextCallbackHolder contextCallbackHolder = new ContextCallbackHolder(MainActivity.this, MainActivity.this);
        x6.c_2 remoteConfig = x6.c_2.b();
        h_2.b_2 settingsBuilder = new h_2.b_2();
        h_2 settings = new h_2(settingsBuilder, null);
        u3.l_2.c(remoteConfig.b, new x6.a_2(remoteConfig, settings));
        // Open the update screen when the required version differs from the installed one
        if (remoteConfig.a("force_update_required")) {
            String currentVersion = remoteConfig.c("force_update_current_version");
            Context context = contextCallbackHolder.context;
            String appVersion = "";
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                // Letters and hyphens are stripped before comparing, so a versionName of
                // "2.0.1-rc" compares as "2.0.1".
                appVersion = appVersion.replaceAll("[a-zA-Z]|-", "");
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("f", e.getMessage());
            }
            String updateUrl = remoteConfig.c("force_update_store_url");
            String updateTitle = remoteConfig.c("force_update_title");
            String updateMessage = remoteConfig.c("force_update_message");
            boolean isOnGooglePlay = remoteConfig.a("is_on_google_play");
            // Any mismatch opens the update screen, including an installed version newer than the
            // remote one. TextUtils.equals treats two nulls as equal.
            if (!TextUtils.equals(currentVersion, appVersion)) {
                ContextCallbackHolder.Callback callback = contextCallbackHolder.callback;
                if (callback != null) {
                    Activity activity = (MainActivity) callback;
                    Intent updateIntent = new Intent(activity, ForceUpdateRequiredActivity.class);
                    updateIntent.putExtra("updateUrl", updateUrl);
                    updateIntent.putExtra("updateTitle", updateTitle);
                    updateIntent.putExtra("updateMessage", updateMessage);
                    updateIntent.putExtra("isOnGooglePlay", isOnGooglePlay);
                    updateIntent.setFlags(335577088);
                    activity.startActivity(updateIntent);
                    // The activity finishes here, but the rest of initNavigation still runs on it
                    // afterwards.
                    activity.finish();
                }
            }
        }
        bottomNavigation = findViewById(R.id.navigation);
        bottomNavigation.setOnItemSelectedListener(new ActivityListener(this, 1));
        Intent intent = getIntent();
        if (intent.hasExtra("status")) {
            status = intent.getIntExtra("status", DEFAULT_STATUS);
        } else {
            status = 0;
        }

        // 1 opens templates, 2 opens links and 3 opens settings. Anything else, including a
        // missing extra, opens chat.
        if (status == 1) {
            selectTab(1);
        } else if (status == 2) {
            selectTab(2);
        } else if (status == 3) {
            selectTab(3);
        } else {
            selectTab(0);
        }
    }

    public final void initAppUpdateManager() {
        e1_2 updateComponent;
        // The shared component is built at most once, under the class lock, and every later call
        // reuses it.
        synchronized (z4.d_2.class) {
            if (z4.d_2.a == null) {
                Context applicationContext = getApplicationContext();
                z4.i_2 updateModule = new z4.i_2(applicationContext == null ? this : applicationContext, 0);
                z4.d_2.a = new e1_2(updateModule);
            }
            updateComponent = z4.d_2.a;
        }
        appUpdateManager = (z4.b_2) updateComponent.p.a();
        l_2 appUpdateInfoTask = appUpdateManager.a();
        appUpdateInfoTask.b(k5.e_2.a, new ActivityListener(this, 0));
        // Each call registers a fresh listener and overwrites this field, so onDestroy unregisters
        // only the most recent one.
        installStateListener = new AppUpdateStateListener(this);
        appUpdateManager.c(installStateListener);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly. It opens an exit confirmation whose positive-button handler
        // receives this activity and the dialog.
        final TemplateDeleteDialog dialog = new TemplateDeleteDialog(MainActivity.this);
        dialog.title = getString(R.string.exit_dialog_title_text);
        dialog.message = getString(R.string.exit_dialog_app_message_text);
        dialog.setPositiveButton(getString(R.string.exit_dialog_positive_button_text), new ClickHandler(MainActivity.this, dialog));
        DialogWindowHelper.showWithBackground(Color.TRANSPARENT,
                DialogSetup.setupDialog(dialog, 4, getString(R.string.exit_dialog_negative_button_text), true, true),
                dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same intent is read on every resume, so a share is parsed again each time, and
        // initNavigation runs again with it.
        Intent receivedIntent = getIntent();
        String action = receivedIntent.getAction();
        String type = receivedIntent.getType();
        int sharedText = 0;
        // Only ACTION_SEND with a type counts as a share. Non-text types and failed reads or
        // parses store the empty string.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            sharedText = 1;
            if (type.startsWith("text/")) {
                if ("text/x-vcard".equals(type)) {
                    Uri sharedContentUri = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (sharedContentUri != null) {
                        ContentResolver contentResolver = getContentResolver();
                        InputStream inputStream = null;
                        try {
                            inputStream = contentResolver.openInputStream(sharedContentUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            AppStateCleaner.setSharedText("");
                        }
                        // A missing stream leaves the buffer empty, and that falls through to the
                        // empty-string branch below.
                        StringBuffer sb = new StringBuffer("");
                        try {
                            int ch;
                            if (inputStream != null) {
                                while ((ch = inputStream.read()) != -1) {
                                    sb.append((char) ch);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            AppStateCleaner.setSharedText("");
                        }
                        String vcardText = new String(sb);
                        if (!vcardText.isEmpty()) {
                            try {
                                b_2 vCard = new e7.b_2(vcardText).b();
                                // Only the first entry is used. No entries, a null or empty value,
                                // or any parse exception clears the shared text.
                                b_2.a_2<a1_2> telephoneBDayNumbers = vCard.new a_2<>(a1_2.class);
                                if (!telephoneBDayNumbers.isEmpty()) {
                                    a1_2 telephoneBDayNumber = telephoneBDayNumbers.get(0);
                                    String phoneNumber = telephoneBDayNumber.l;
                                    if (phoneNumber != null && !phoneNumber.isEmpty()) {
                                        AppStateCleaner.setSharedText(phoneNumber);
                                    } else {
                                        AppStateCleaner.setSharedText("");
                                    }
                                } else {
                                    AppStateCleaner.setSharedText("");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppStateCleaner.setSharedText("");
                            }
                        } else {
                            AppStateCleaner.setSharedText("");
                        }
                    } else {
                        AppStateCleaner.setSharedText("");
                    }
                } else {
                    String sharedText_;
                    if ("text/plain".equals(type)
                            && (sharedText_ = receivedIntent.getStringExtra(Intent.EXTRA_TEXT)) != null
                            && !sharedText_.isEmpty()) {
                        // Each quoted part is stored in turn, so the last one wins: call "111" or
                        // "222" stores 222. A lone quote with no closing pair matches nothing and
                        // leaves the earlier shared text as it was.
                        if (sharedText_.contains("\"")) {
                            final Pattern CODE_PATTERN_PHONE_NUM = Pattern.compile("\"([^\"]*)\"");
                            Matcher m = CODE_PATTERN_PHONE_NUM.matcher(sharedText_);
                            while (m.find()) {
                                String verificationCode = m.group(1);
                                AppStateCleaner.setSharedText(verificationCode);
                            }
                        } else {
                            AppStateCleaner.setSharedText(sharedText_);
                        }
                    } else {
                        AppStateCleaner.setSharedText("");
                    }
                }
            } else {
                AppStateCleaner.setSharedText("");
            }
        }
        // Running initNavigation again repeats the forced-update check and selects the tab again
        // from the intent's status extra.
        if (sharedText == 1) {
            initNavigation();
        }
        new DatabaseHelper(this);
        initAppUpdateManager();
    }

    public final void replaceFragment(n_2 fragment) {
        c0_2 fragmentManager = p();
        androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
        fragmentTransaction.g(R.id.frame_container, fragment);
        fragmentTransaction.e();
        fragmentTransaction.c();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result for request code 1 restarts the update check, which registers another
        // state listener.
        if (requestCode == 1 && resultCode != RESULT_OK) {
            initAppUpdateManager();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A non-null listener means appUpdateManager was assigned too, because
        // initAppUpdateManager sets the manager before the listener.
        if (installStateListener != null) {
            appUpdateManager.d(installStateListener);
        }
    }

    public final void selectTab(int selectedItem) {
        e_2 navigationBar = bottomNavigation;
        switch (selectedItem) {
            default:
                navigationBar = bottomNavigation;
                navigationBar.setSelectedItemId(R.id.navigation_chat);
                break;
            case 1:
                navigationBar = bottomNavigation;
                navigationBar.setSelectedItemId(R.id.navigation_template);
                break;
            case 2:
                navigationBar = bottomNavigation;
                navigationBar.setSelectedItemId(R.id.navigation_links);
                break;
            case 3:
                navigationBar = bottomNavigation;
                navigationBar.setSelectedItemId(R.id.navigation_settings);
                break;
        }
    }
}
