package callbacks;

/**
 * Marks the screen that reopens a chat when a history row is tapped (ClickHandler action 1).
 */
public interface ChatHistoryHelper {
}
