/*
 * Static helpers for the screens: biometric checks and enrollment, a full reset of stored data,
 * opening URLs and settings, date and time conversion, hiding the keyboard and package lookup.
 * currentDate and currentTime write dates and times in fixed English patterns, and formatDate and
 * formatTime read them back with the same patterns, so each pair must change together.
 */
package app.ui2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;

import database.DatabaseHelper;
import app.prefs.PreferenceStore;
import app.state.AppStateCleaner;
import app.lock.SyncManager;
import app.ui.Toasts;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.WhatsUs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
    public static final int DEFAULT_FLAGS = 0;

    public static boolean checkBiometricSupport(Context context, boolean openEnrollment) {
        // Strong biometrics and device credential are combined, so either one being usable counts
        // as success.
        int status = BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
        // It returns true on success, or when nothing is enrolled and openEnrollment is false.
        // Every other result returns false.
        if (status != BiometricManager.BIOMETRIC_SUCCESS) {
            if (status != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                return false;
            }
            if (openEnrollment) {
                // With openEnrollment set, the user is sent to settings and shown why, but the
                // call still returns false because nothing is enrolled yet.
                openBiometricEnrollment(context);
                Toast.makeText(context, context.getString(
                R.string.biometrics_not_enrolled_on_device_text
                ), 0).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Optionally clears the app lock and the saved language. It then calls AppStateCleaner.clear
     * and replaces the three history tables with empty ones that use the column lists given here.
     */
    public static void resetAppData(Context context, boolean clearSyncFiles, boolean clearLocale) {
        if (clearSyncFiles) {
            SyncManager.clearAppLock();
        }
        if (clearLocale) {
            // Removes the preference through the global application instance rather than the
            // context passed in.
            PreferenceStore.remove(WhatsUs.getInstance(), "app_language_locale");
        }
        AppStateCleaner.clear();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        // Dropping and recreating a table, instead of deleting its rows, also drops its
        // AUTOINCREMENT counter, so new ids start from 1 again.
        writableDatabase.execSQL("DROP TABLE IF EXISTS chatConversationHistoryTable");
        writableDatabase.execSQL("DROP TABLE IF EXISTS createdTemplatesHistoryTable");
        writableDatabase.execSQL("DROP TABLE IF EXISTS generatedLinksHistoryTable");
        writableDatabase.execSQL("create table chatConversationHistoryTable(chat_id INTEGER PRIMARY KEY AUTOINCREMENT," + "chat_country_code text," + "chat_country_name text," + "chat_formatted_number text," + "chat_has_message text," + "chat_message text," + "chat_date text," + "chat_time text" + "," + "chat_open_in_whatsapp_number text" + ");");
        writableDatabase.execSQL("create table createdTemplatesHistoryTable(created_template_id INTEGER PRIMARY KEY AUTOINCREMENT," + "created_template_message text," + "created_template_date text," + "created_template_time text" + ");");
        writableDatabase.execSQL("create table generatedLinksHistoryTable(link_id INTEGER PRIMARY KEY AUTOINCREMENT," + "link_country_code text," + "link_country_name text," + "link_formatted_number text" + "," + "link_has_message text" + "," + "link_message text" + "," + "generated_link text" + "," + "link_date text" + "," + "link_time text" + "," + "link_open_in_whatsapp_number text" + ");");
        writableDatabase.close();
        Toast.makeText(context, context
        .getString(R.string.reset_app_data_success_message_text), 0).show();
    }

    /**
     * Chooses the enrollment screen by API level. Level 30 and up requests the same authenticators
     * that checkBiometricSupport tests, 28 and 29 open fingerprint enrollment, 23 to 27 open
     * security settings, and older levels do nothing.
     */
    public static void openBiometricEnrollment(Context context) {
        Intent intent;
        String action;
        if (Build.VERSION.SDK_INT >= 30) {
            intent = new Intent("android.settings.BIOMETRIC_ENROLL");
            intent
            .putExtra("android.provider.extra.BIOMETRIC_AUTHENTICATORS_ALLOWED", BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
        } else {
            if (Build.VERSION.SDK_INT >= 28) {
                action = "android.settings.FINGERPRINT_ENROLL";
            } else if (Build.VERSION.SDK_INT >= 23) {
                action = "android.settings.SECURITY_SETTINGS";
            } else {
                return;
            }
            intent = new Intent(action);
        }
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String str) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
        } catch (ActivityNotFoundException unused) {
            Toasts.showToast(context, R.string
            .app_not_not_available_to_handle_request_text, context, 0);
        }
    }

    /**
     * Uppercases only the first character, so "hello" becomes "Hello"; an empty string is returned
     * unchanged.
     */
    public static String capitalize(String str) {
        if (str.length() == 0) {
            return "";
        }
        char charAt = str.charAt(0);
        if (Character.isUpperCase(charAt)) {
            return str;
        }
        return Character.toUpperCase(charAt) + str.substring(1);
    }

    public static String currentDate() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
    }

    public static String currentTime() {
        // The English locale keeps the AM/PM marker fixed, giving text such as "03:07:09 PM"
        // whatever the device language.
        return new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH).format(new Date());
    }

    /**
     * Parses the stored day/month/year text and renders it in the device locale's full style
     * (style 0), which spells out the weekday and month. Text that fails to parse yields an empty
     * string.
     */
    public static String formatDate(String str) {
        Date date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException unused) {
            date = null;
        }
        if (date != null) {
            return DateFormat.getDateInstance(0, Locale.getDefault()).format(date);
        }
        return "";
    }

    /**
     * Same approach for times, using the short style (3), which drops the seconds: "03:07:09 PM"
     * becomes "3:07 PM" in US English. Text that fails to parse yields "".
     */
    public static String formatTime(String str) {
        Date date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException unused) {
            date = null;
        }
        if (date != null) {
            return DateFormat.getTimeInstance(3, Locale.getDefault()).format(date);
        }
        return "";
    }

    public static void hideKeyboard(AppCompatActivity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService("input_method");
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            // When nothing has focus, a new View stands in so that getWindowToken is called on a
            // non-null view.
            currentFocus = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    public static boolean isPackageInstalled(Context context, String str) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // True when the package manager resolves the name; a NameNotFoundException gives
            // false.
            packageManager.getPackageInfo(str, 1);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }
}
