package callbacks;

/**
 * Marks the screen that reloads the history after a row is removed (DeleteConfirmClickListener
 * type 0).
 */
public interface ChatHistoryListener {
}
