/*
 * Hosts the bottom-navigation main screen and ties several startup checks to its lifecycle.
 * onCreate runs initNavigation, which may send the user to a forced-update screen based on
 * remote-config values, then installs the tab listener and picks the starting tab from the status
 * extra; onCreate then asks for an in-app review on certain usage counts. onResume turns a shared
 * vCard or plain-text intent into the text stored through AppStateCleaner, re-runs initNavigation
 * after a share, and restarts the Play update check. appUpdateManager and installStateListener are
 * assigned together, and the listener is unregistered before each replacement and again in
 * onDestroy. Back presses open an exit confirmation dialog instead of closing the activity.
 */
package com.lorverio.whatsus.views.activities;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.WhatsUs;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Telephone;

import database.DatabaseHelper;

import app.state.AppStateCleaner;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.prefs.PreferenceStore;

import com.google.android.material.navigation.NavigationBarView;

import app.ui.ClickHandler;
import app.ui.DialogSetup;
import app.ui.DialogWindowHelper;
import app.ui.support.ActionDispatcher;
import app.ui.support.ActivityListener;
import app.ui.support.AppUpdateStateListener;
import app.ui2.BaseLocaleActivity;
import app.ui2.ContextCallbackHolder;
import app.ui2.TemplateDeleteDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class MainActivity extends BaseLocaleActivity implements ContextCallbackHolder.Callback {
    public BottomNavigationView bottomNavigation;
    /**
     * Tab index taken from the launching intent's status extra: 1 is templates, 2 is links, 3 is
     * settings, and anything else is chats.
     */
    public int status;
    public AppUpdateManager appUpdateManager;
    /**
     * Assigned only together with appUpdateManager, so whenever it is non-null the manager that
     * holds it is non-null too.
     */
    public AppUpdateStateListener installStateListener;
    /**
     * Fallback for getIntExtra; the same value 0 also selects the chat tab.
     */
    public static final int DEFAULT_STATUS = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initNavigation();
        int appCount;
        // A missing usage count reads as 0.
        SharedPreferences preferences = PreferenceStore.getPreferences(WhatsUs.getAppContext());
        appCount = preferences.getInt("app_usage_count", 0);
        // An odd count is doubled before the multiple-of-ten test. 5 becomes 10 and passes, while
        // 7 becomes 14 and fails, so odd counts ending in 5 also trigger a review.
        if ((appCount & 1) == 1) {
            appCount = appCount << 1;
        }
        float value = (float) appCount;
        // Truncating one tenth of the value and multiplying by ten rounds down to a multiple of
        // ten. 14 gives 1.4, then 1, then 10, which differs from 14; 20 gives 20, which matches. A
        // count of 0 also passes.
        float newValue = ((int) (0.1 * value)) * 10;
        int newIn = (int) newValue;
        boolean isEqual = newIn == appCount;
        // Ask for an in-app review when the (even) usage count is a multiple of ten
        if (isEqual) {
            Context context = MainActivity.this;
            ReviewManager manager = ReviewManagerFactory.create(context);
            // Without the Play Store the request fails, so the listener added at the end is
            // attached whether or not the review service is present.
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new ActionDispatcher(MainActivity.this, manager));
        }
    }

    public void initNavigation() {
        ContextCallbackHolder contextCallbackHolder = new ContextCallbackHolder(MainActivity.this, MainActivity.this);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        FirebaseRemoteConfigSettings settings = settingsBuilder.build();
        // Only default settings are applied, and nothing here fetches or activates values, so the
        // get calls below see whatever values are already active, or the library defaults if none
        // are.
        remoteConfig.setConfigSettingsAsync(settings);
        // Open the update screen when the required version differs from the installed one
        if (remoteConfig.getBoolean("force_update_required")) {
            String currentVersion = remoteConfig.getString("force_update_current_version");
            Context context = contextCallbackHolder.context;
            String appVersion = "";
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                // Letters and hyphens are stripped, so a name such as 3.1-beta compares as 3.1;
                // digits inside a suffix are kept.
                appVersion = appVersion.replaceAll("[a-zA-Z]|-", "");
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, appVersion stays empty, so any non-empty required
                // version counts as different and opens the update screen.
                Log.e("f", e.getMessage());
            }
            String updateUrl = remoteConfig.getString("force_update_store_url");
            String updateTitle = remoteConfig.getString("force_update_title");
            String updateMessage = remoteConfig.getString("force_update_message");
            boolean isOnGooglePlay = remoteConfig.getBoolean("is_on_google_play");
            // The check is plain string equality, not an ordering, so an installed version newer
            // than the configured one also opens the update screen.
            if (!TextUtils.equals(currentVersion, appVersion)) {
                ContextCallbackHolder.Callback callback = contextCallbackHolder.callback;
                if (callback != null) {
                    // The callback is this activity, passed in when the holder was created above,
                    // so the cast to MainActivity holds.
                    Activity activity = (MainActivity) callback;
                    Intent updateIntent = new Intent(activity, ForceUpdateRequiredActivity.class);
                    updateIntent.putExtra("updateUrl", updateUrl);
                    updateIntent.putExtra("updateTitle", updateTitle);
                    updateIntent.putExtra("updateMessage", updateMessage);
                    updateIntent.putExtra("isOnGooglePlay", isOnGooglePlay);
                    // Clearing the task removes this activity from the back stack, so Back cannot
                    // return past the update screen.
                    updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(updateIntent);
                    // finish does not return from this method, so the listener setup and tab
                    // selection below still run on the finishing activity.
                    activity.finish();
                }
            }
        }
        bottomNavigation = findViewById(R.id.navigation);
        // The listener is installed before selectTab because setSelectedItemId reports the change
        // to it the same way a tap would.
        bottomNavigation.setOnItemSelectedListener(new ActivityListener(this, 1));
        Intent intent = getIntent();
        // SelectAppLanguageActivity, for example, sends status 3 to come back to the settings tab.
        if (intent.hasExtra("status")) {
            status = intent.getIntExtra("status", DEFAULT_STATUS);
        } else {
            status = 0;
        }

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
        // Each call registers a fresh listener, so the one it replaces is unregistered first and
        // onDestroy unregisters the last.
        if (installStateListener != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
        // The old listener was unregistered above through the old manager reference, which is why
        // that step must come before this reassignment.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        // Delivering on the main thread lets the success listener work with views directly.
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new ActivityListener(this, 0));
        installStateListener = new AppUpdateStateListener(this);
        appUpdateManager.registerListener(installStateListener);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the activity directly or pops fragments added
        // by replaceFragment; leaving goes through the dialog's positive button handler.
        final TemplateDeleteDialog dialog = new TemplateDeleteDialog(MainActivity.this);
        dialog.title = getString(R.string.exit_dialog_title_text);
        dialog.message = getString(R.string.exit_dialog_app_message_text);
        dialog.setPositiveButton(getString(R.string.exit_dialog_positive_button_text), new ClickHandler(MainActivity.this, dialog));
        // The dialog is shown over a transparent background colour with a full-width, wrap-content
        // window size.
        DialogWindowHelper.showWithBackground(Color.TRANSPARENT,
                DialogSetup.setupDialog(dialog, 4, getString(R.string.exit_dialog_negative_button_text), true, true),
                dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The share is read from getIntent, so as long as that intent stays the same, each resume
        // parses it again and re-runs initNavigation.
        Intent receivedIntent = getIntent();
        String action = receivedIntent.getAction();
        String type = receivedIntent.getType();
        int shareReceived = 0;
        // Only ACTION_SEND with a MIME type is handled; any other launch leaves the previously
        // stored shared text untouched.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            shareReceived = 1;
            if (type.startsWith("text/")) {
                if ("text/x-vcard".equals(type)) {
                    Uri sharedContentUri = receivedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                    if (sharedContentUri != null) {
                        ContentResolver contentResolver = getContentResolver();
                        InputStream inputStream = null;
                        try {
                            // On FileNotFoundException the stream stays null, so reading is
                            // skipped and the empty buffer leads to the text being cleared again
                            // below.
                            inputStream = contentResolver.openInputStream(sharedContentUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            AppStateCleaner.setSharedText("");
                        }
                        StringBuffer sb = new StringBuffer("");
                        try {
                            int ch;
                            if (inputStream != null) {
                                // Each byte is appended as one char, so the text matches the file
                                // only for single-byte characters, which covers the digits and
                                // symbols of a phone number.
                                while ((ch = inputStream.read()) != -1) {
                                    sb.append((char) ch);
                                }
                                inputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            AppStateCleaner.setSharedText("");
                        }
                        String vcardText = new String(sb);
                        if (!vcardText.isEmpty()) {
                            try {
                                // Any exception while parsing the card or reading its numbers
                                // falls to the catch below and clears the shared text.
                                VCard vCard = Ezvcard.parse(vcardText).first();
                                List<Telephone> telephoneNumbers = vCard.getTelephoneNumbers();
                                if (!telephoneNumbers.isEmpty()) {
                                    // Only the first telephone entry is used, so a card listing a
                                    // mobile number and then a work number yields the mobile one.
                                    Telephone telephone = telephoneNumbers.get(0);
                                    // getText is null when the number is stored as a URI rather
                                    // than as text, and the next check turns that into an empty
                                    // shared text.
                                    String phoneNumber = telephone.getText();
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
                    String sharedText;
                    // Only exactly text/plain with a non-empty EXTRA_TEXT is kept; other text
                    // types such as text/html clear the stored text.
                    if ("text/plain".equals(type)
                            && (sharedText = receivedIntent.getStringExtra(Intent.EXTRA_TEXT)) != null
                            && !sharedText.isEmpty()) {
                        if (sharedText.contains("\"")) {
                            final Pattern CODE_PATTERN_PHONE_NUM = Pattern.compile("\"([^\"]*)\"");
                            Matcher m = CODE_PATTERN_PHONE_NUM.matcher(sharedText);
                            // Every quoted segment overwrites the previous one, so the last wins:
                            // a text quoting 123 and then 456 stores 456. A lone unmatched quote
                            // finds nothing and leaves the stored text unchanged.
                            while (m.find()) {
                                String verificationCode = m.group(1);
                                AppStateCleaner.setSharedText(verificationCode);
                            }
                        } else {
                            AppStateCleaner.setSharedText(sharedText);
                        }
                    } else {
                        AppStateCleaner.setSharedText("");
                    }
                }
            } else {
                AppStateCleaner.setSharedText("");
            }
        }
        if (shareReceived == 1) {
            // Re-running initNavigation repeats the remote-config check, reinstalls the tab
            // listener and reselects the tab from the status extra.
            initNavigation();
        }
        new DatabaseHelper(this);
        // The update check restarts on every resume, each time swapping in a new manager and
        // listener.
        initAppUpdateManager();
    }

    public final void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The container's current fragment is replaced and the transaction is added to the back
        // stack; commit schedules the change rather than running it at once.
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result for request code 1 restarts the update check, which swaps in another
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
        // Checking the listener is enough, since appUpdateManager is always set whenever
        // installStateListener is.
        if (installStateListener != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    public final void selectTab(int selectedItem) {
        NavigationBarView navigationBar = bottomNavigation;
        // The default branch covers 0 and every value other than 1 to 3, so an unknown index shows
        // the chat tab.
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
