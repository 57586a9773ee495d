package listeners;

/**
 * Marks the screen whose history row WhatsAppLauncher updates after a chat is reopened from it
 * ("ChatConversationHistoryAdapter" action).
 */
public interface HistoryUpdateListener {
}
