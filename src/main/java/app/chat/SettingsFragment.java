/*
 * Builds the settings screen by looking up every row and label in onCreateView and registering
 * this fragment as the click listener for all thirteen rows. onClick branches on the view id; the
 * theme and date-time-format rows get the listener, but no branch matches them, so tapping them
 * does nothing. The lock label is chosen from the string code returned by SyncManager.getLockType.
 * Policy and help pages are localized by inserting the LocalePreference language code into the
 * address. openActivity starts screens, and for the language row it also finishes the host, which
 * it casts to MainActivity.
 */
package app.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.DeleteConfirmClickListener;
import app.ui.DialogSetup;
import app.ui.DialogWindowHelper;
import app.ui2.AppUtils;
import app.ui2.TemplateDeleteDialog;
import app.ui2.BaseLocaleActivity;
import com.lorverio.whatsus.R;
import com.lorverio.whatsus.views.activities.GiveFeedbackActivity;
import com.lorverio.whatsus.views.activities.MainActivity;
import com.lorverio.whatsus.views.activities.SelectAppLanguageActivity;
import com.lorverio.whatsus.views.activities.SelectAppLockTypeActivity;
import com.lorverio.whatsus.views.activities.WhatsAppWebActivity;
import app.prefs.LocalePreference;
import app.lock.SyncManager;

/**
 * Settings screen where each row opens an activity, a URL, a share sheet or the reset dialog. onResume()
 * refreshes the descriptive labels.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {

    /**
     * Passed as the first argument to showWithBackground for the reset dialog.
     */
    public static final int DEFAULT_VALUE = 0;
    public View rootView;
    /**
     * Taken from the inflated root view. openActivity casts it to MainActivity, so finishing the
     * host only works when this fragment sits in that activity.
     */
    public Context context;

    /**
     * These labels are filled in onResume rather than onCreateView, so they are refreshed each
     * time the screen returns.
     */
    public TextView lockDescriptionText;
    public TextView languageDescriptionText;
    public TextView versionText;
    public TextView versionPrefixText;
    public TextView brandingText;

    public LinearLayout languageLayout;
    public LinearLayout themeLayout;
    public LinearLayout dateTimeFormatLayout;
    public LinearLayout whatsLockLayout;
    public LinearLayout webWhatsAppLayout;
    public LinearLayout resetAppDataLayout;
    public LinearLayout privacyPolicyLayout;
    public LinearLayout termsOfUseLayout;
    public LinearLayout howToUseLayout;
    public LinearLayout feedbackLayout;
    public LinearLayout rateLayout;
    public LinearLayout moreAppsLayout;
    public LinearLayout shareLayout;

    /**
     * The framework recreates fragments through this no-argument constructor when restoring state,
     * so any setup belongs in the lifecycle methods.
     */
    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        context = rootView.getContext();

        lockDescriptionText = rootView.findViewById(R.id.tvWhatUsLockDescription);
        languageDescriptionText = rootView.findViewById(R.id.tvWhatsUsLanguageDescription);
        versionText = rootView.findViewById(R.id.tvVersion);
        versionPrefixText = rootView.findViewById(R.id.tvVersionPrefix);
        brandingText = rootView.findViewById(R.id.tvCompanyBrandingFrom);

        languageLayout = rootView.findViewById(R.id.llLanguage);
        themeLayout = rootView.findViewById(R.id.llTheme);
        dateTimeFormatLayout = rootView.findViewById(R.id.llDateTimeFormat);
        resetAppDataLayout = rootView.findViewById(R.id.llResetAppData);
        webWhatsAppLayout = rootView.findViewById(R.id.llWebWhatsApp);
        whatsLockLayout = rootView.findViewById(R.id.llWhatsLock);

        privacyPolicyLayout = rootView.findViewById(R.id.llPrivacyPolicy);
        termsOfUseLayout = rootView.findViewById(R.id.llTermsOfUse);
        howToUseLayout = rootView.findViewById(R.id.llHowToUse);
        feedbackLayout = rootView.findViewById(R.id.llFeedback);
        rateLayout = rootView.findViewById(R.id.llRate);
        shareLayout = rootView.findViewById(R.id.llShare);
        moreAppsLayout = rootView.findViewById(R.id.llMoreApps);

        // Every row uses this one handler, which tells rows apart by view id.
        languageLayout.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        dateTimeFormatLayout.setOnClickListener(this);
        resetAppDataLayout.setOnClickListener(this);
        webWhatsAppLayout.setOnClickListener(this);
        whatsLockLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        termsOfUseLayout.setOnClickListener(this);
        howToUseLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        String lockDescription;
        // The lock type is a string code from "0" to "4". For example, "2" selects the pattern
        // description, and any value outside that range falls back to the no-lock text, the same
        // as "0".
        switch (SyncManager.getLockType()) {
            case "0": {
                lockDescription = getString(R.string.settings_fragment_safety_privacy_no_app_lock_description_text);
                break;
            }

            case "1": {
                lockDescription = getString(R.string.settings_fragment_safety_privacy_pin_app_lock_description_text);
                break;
            }

            case "2": {
                lockDescription = getString(R.string.settings_fragment_safety_privacy_pattern_app_lock_description_text);
                break;
            }

            case "3": {
                lockDescription = getString(R.string.settings_fragment_safety_privacy_password_app_lock_description_text);
                break;
            }

            case "4": {
                lockDescription = getString(R.string.settings_fragment_safety_privacy_biometrics_app_lock_description_text);
                break;
            }

            default:
                lockDescription = getString(R.string.settings_fragment_safety_privacy_no_app_lock_description_text);
        }

        // The language row shows a fixed resource string, not the name of the current language.
        languageDescriptionText.setText(getString(R.string.settings_fragment_general_language_description_title_text));
        lockDescriptionText.setText(lockDescription);
        // The version label is written as a prefix and a literal value on every resume, not read
        // from the package.
        versionPrefixText.setText("v");
        versionText.setText("1.8.3");
        brandingText.setText("From");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llLanguage) {
            // Passing true finishes the host activity after the language picker starts, so
            // MainActivity does not stay on the back stack behind it.
            openActivity(SelectAppLanguageActivity.class,true);
        }else if (view.getId() == R.id.llWebWhatsApp) {
            openActivity(WhatsAppWebActivity.class,false);
        } else if (view.getId() == R.id.llResetAppData) {
            // The dialog takes its context from requireActivity(), which throws
            // IllegalStateException if the fragment is detached when the tap arrives.
            final Context context = requireActivity();
            final TemplateDeleteDialog dialog = new TemplateDeleteDialog(context);
            dialog.title = context.getString(R.string.reset_app_data_dialog_title_text);
            dialog.message = context.getString(R.string.reset_app_data_dialog_message_text);
            // DeleteConfirmClickListener receives this fragment, the dialog and the activity
            // context.
            dialog.setPositiveButton(context.getString(R.string.reset_app_data_dialog_positive_button_text), new DeleteConfirmClickListener(this, dialog, context));
            // Confirm goes to DeleteConfirmClickListener. The window returned by DialogSetup.setupDialog
            // is shown at full width and wrapped height.
            final Window window = DialogSetup.setupDialog(dialog, 7, context.getString(R.string.reset_app_data_dialog_negative_button_text), true, true);
            DialogWindowHelper.showWithBackground(DEFAULT_VALUE, window, dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {

            if (view.getId() == R.id.llPrivacyPolicy) {
                // For language "en" a fixed English page is opened. Any other code becomes a path
                // segment, so "de" opens the German privacy-policy page.
                AppUtils.openUrl(requireActivity(),LocalePreference.getLanguage(requireActivity()).equals("en") ? "https://developer.example/apps/chat//privacy-policy" : "https://developer.example/apps/chat/"+LocalePreference.getLanguage(requireActivity())+ "/privacy-policy");
            } else if (view.getId() == R.id.llTermsOfUse) {
                // The terms page follows the same rule as the privacy policy: a fixed page for
                // "en", and the language code as a path segment otherwise.
                AppUtils.openUrl(requireActivity(),LocalePreference.getLanguage(requireActivity()).equals("en") ? "https://developer.example/apps/chat//terms-of-use" : "https://developer.example/apps/chat/"+LocalePreference.getLanguage(requireActivity())+"/terms-of-use");
            } else if (view.getId() == R.id.llHowToUse) {
                // The how-to-use page uses the same language rule but adds no page name after the
                // language segment.
                AppUtils.openUrl(requireActivity(),LocalePreference.getLanguage(requireActivity()).equals("en") ? "https://developer.example/apps/chat/" : "https://developer.example/apps/chat/"+LocalePreference.getLanguage(requireActivity()));
            } else if (view.getId() == R.id.llFeedback) {
                openActivity(GiveFeedbackActivity.class,false);
            }else if (view.getId() == R.id.llRate) {
                // The store listing address is built from this app's own package name, so it
                // follows whatever package the build uses.
                AppUtils.openUrl(requireActivity(),"https://play.google.com/store/apps/details?id=" + requireActivity().getPackageName());
            } else if (view.getId() == R.id.llShare) {
                final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/*");
                // The shared text is the localized message, a space, a line break, then the same
                // store listing address used by the rate row.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.settings_fragment_about_share_app_link_share_message_text) + " \n" + "https://play.google.com/store/apps/details?id=" + requireActivity().getPackageName());
                startActivity(Intent.createChooser(sendIntent, getString(R.string.settings_fragment_about_share_app_link_title_text)));
            } else if (view.getId() == R.id.llWhatsLock) {
                openActivity(SelectAppLockTypeActivity.class,false);
            } else if (view.getId() == R.id.llMoreApps) {
                // Opens a fixed developer page in the store, not one built from the package name.
                AppUtils.openUrl(requireActivity(), "https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
            }
        }
    }

    /**
     * The bound allows only BaseLocaleActivity subclasses. The intent is built from getActivity(),
     * so this must run while the fragment is attached.
     */
    public final void openActivity(Class<? extends BaseLocaleActivity> activityClass, boolean finishCurrent) {
        startActivity(new Intent(getActivity(), activityClass));
        // Only the language row passes true; every other caller leaves the host activity running.
        if (finishCurrent) {
            ((MainActivity) context).finish();
        }
    }


}
