/*
 * Serves as one click listener for several screens. Each constructor stores a fixed action code
 * together with a target object and a data object. onClick switches on that code, casts both
 * objects to the types that constructor took, and runs one action. Codes 0 to 2 serve rows of the
 * language, chat history and generated link adapters, and use the adapter's context for toasts.
 * Codes 3 to 5 dismiss a dialog and then finish or recreate an activity. The casts hold because
 * the fields are final and set only by the constructors.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lorverio.whatsus.R;
import com.lorverio.whatsus.WhatsUs;
import com.lorverio.whatsus.views.activities.MainActivity;
import com.lorverio.whatsus.views.activities.SelectAppLanguageActivity;
import com.lorverio.whatsus.views.activities.SelectAppLockTypeActivity;
import com.lorverio.whatsus.views.activities.WhatsAppWebActivity;

import app.chat.ChatFragment;
import model.ChatHistoryItem;
import app.models.LanguageItem;
import model.GeneratedLinkItem;
import app.prefs.LocalePreference;
import app.prefs.PreferenceStore;
import app.lock.SyncManager;
import app.ui2.LocaleContextWrapper;
import app.ui2.TemplateDeleteDialog;

import java.util.Objects;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick. Each constructor sets a fixed value from 0 to 5, and any
     * value not matched by cases 0 to 4 falls to the default branch.
     */
    public final int action;
    /**
     * The receiver of the action (an adapter or an activity), with the item or dialog it acts on
     * held in data. onClick casts both to the types matching action, so a pairing not made by a
     * constructor would throw ClassCastException.
     */
    public final Object target;
    public final Object data;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                LanguageAdapter adapter = (LanguageAdapter) target;
                LanguageItem langItem = (LanguageItem) data;
                // Throws NullPointerException early when the adapter is null, before its context
                // is read.
                Objects.requireNonNull(adapter);
                // A row whose selected value is "1" is the current language, so clicking it does
                // nothing.
                if (langItem.selected != null && !langItem.selected.isEmpty()) {
                    if (langItem.selected.equals("1")) {
                        break;
                    }
                }
                // Any other non-empty selection switches the language: the stored locale
                // preference is removed, the row's locale is applied to the activity, and the
                // screen is left through onBackPressed. A row with an empty locale, or with a null
                // or empty selection, only shows the error toast.
                if (langItem.selected != null && !langItem.selected.isEmpty()) {
                    // The adapter's context is the one captured in onCreateViewHolder, so it must
                    // be this activity for the cast to succeed.
                    SelectAppLanguageActivity activity = (SelectAppLanguageActivity) adapter.context;
                    String locale = langItem.locale;
                    Objects.requireNonNull(activity);
                    if (locale != null && !locale.isEmpty()) {
                        PreferenceStore.remove(WhatsUs.getAppContext(), LocalePreference.KEY);
                        LocaleContextWrapper.applyLocale(activity, locale);
                        activity.onBackPressed();
                    } else {
                        Toast.makeText(activity.getApplicationContext(),
                                activity.getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                Context context = adapter.context;
                Toast.makeText(context, context.getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: {
                ChatHistoryAdapter adapter = (ChatHistoryAdapter) target;
                ChatHistoryItem historyItem = (ChatHistoryItem) data;
                Objects.requireNonNull(adapter);
                // Both the number and the message must be non-empty; otherwise only an error toast
                // is shown.
                if (historyItem.openInWhatsAppNumber == null || historyItem.openInWhatsAppNumber.isEmpty() || historyItem.openInWhatsAppNumber.equals("") || historyItem.message == null || historyItem.message.isEmpty() || historyItem.message.equals("")) {
                    Context context = adapter.context;
                    Toast.makeText(context, context.getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // The history entry's values are copied into the fragment's pending fields
                    // before the chat is opened, so the fragment keeps them after the click.
                    ChatFragment fragment = (ChatFragment) adapter.helper;
                    fragment.pendingChatId = historyItem.chatId;
                    fragment.pendingCountryCode = historyItem.countryCode;
                    fragment.pendingCountryName = historyItem.countryName;
                    fragment.pendingFormattedNumber = historyItem.mobileNumber;
                    fragment.pendingHasMessage = historyItem.hasMessage;
                    fragment.pendingMessage = historyItem.message;
                    fragment.pendingOpenInWhatsAppNumber = historyItem.openInWhatsAppNumber;
                    // A message of "-" is passed on as an empty string.
                    if (historyItem.message.equals("-")) {
                        fragment.numberSender.openChatInWhatsApp(fragment.pendingOpenInWhatsAppNumber, "", "ChatConversationHistoryAdapter");
                        break;
                    } else {
                        fragment.numberSender.openChatInWhatsApp(fragment.pendingOpenInWhatsAppNumber, fragment.pendingMessage, "ChatConversationHistoryAdapter");
                        break;
                    }
                }
            }
            case 2: {
                GeneratedLinksAdapter adapter = (GeneratedLinksAdapter) target;
                GeneratedLinkItem linkItem = (GeneratedLinkItem) data;
                Objects.requireNonNull(adapter);
                // A null or empty link only shows the error toast, and nothing is shared.
                if (linkItem.link == null || linkItem.link.isEmpty() || linkItem.link.equals("")) {
                    Context context = adapter.context;
                    Toast.makeText(context, context.getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // The shared text is the share message, one space, then the link, and it is
                    // offered through a system chooser with its own title.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, adapter.context.getString(R.string.fragment_links_share_link_message_text) + " " + linkItem.link);
                    Context context = adapter.context;
                    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.fragment_links_share_link_title_text)));
                    break;
                }
            }
            case 3: {
                MainActivity activity = (MainActivity) target;
                TemplateDeleteDialog dialog = (TemplateDeleteDialog) data;
                Objects.requireNonNull(activity);
                // The dialog is dismissed before the activity finishes, so it does not outlive the
                // activity's window.
                dialog.dismiss();
                activity.finish();
                break;
            }
            case 4: {
                SelectAppLockTypeActivity activity = (SelectAppLockTypeActivity) target;
                TemplateDeleteDialog dialog = (TemplateDeleteDialog) data;
                Objects.requireNonNull(activity);
                dialog.dismiss();
                // The lock is cleared before the recreate. The toast uses the activity as its context after
                // the recreate has been requested.
                SyncManager.clearAppLock();
                activity.recreate();
                Toast.makeText(activity, activity.getString(R.string.select_no_app_lock_success_toast_message_text), Toast.LENGTH_SHORT).show();
                break;
            }
            // Action 5, and any code not matched above, treats target as a WhatsAppWebActivity and
            // data as a plain Dialog.
            default: {
                WhatsAppWebActivity activity = (WhatsAppWebActivity) target;
                Dialog dialog = (Dialog) data;
                Objects.requireNonNull(activity);
                dialog.dismiss();
                activity.recreate();
                break;
            }
        }
    }

    /**
     * Each constructor pins one action code to its argument types; this one sets 0, for a click on
     * a language row.
     */
    public ClickHandler(LanguageAdapter adapter, LanguageItem langItem) {
        this.action = 0;
        this.target = adapter;
        this.data = langItem;
    }

    public ClickHandler(ChatHistoryAdapter adapter, ChatHistoryItem historyItem) {
        this.action = 1;
        this.target = adapter;
        this.data = historyItem;
    }

    public ClickHandler(GeneratedLinksAdapter adapter, GeneratedLinkItem linkItem) {
        this.action = 2;
        this.target = adapter;
        this.data = linkItem;
    }

    public ClickHandler(MainActivity activity, TemplateDeleteDialog dialog) {
        this.action = 3;
        this.target = activity;
        this.data = dialog;
    }

    public ClickHandler(SelectAppLockTypeActivity activity, TemplateDeleteDialog dialog) {
        this.action = 4;
        this.target = activity;
        this.data = dialog;
    }

    public ClickHandler(WhatsAppWebActivity activity, Dialog dialog) {
        this.action = 5;
        this.target = activity;
        this.data = dialog;
    }
}
