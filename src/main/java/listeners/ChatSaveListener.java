package listeners;

/**
 * Marks the screen whose chats WhatsAppLauncher saves to the history ("ChatFragment" action).
 */
public interface ChatSaveListener {
}
