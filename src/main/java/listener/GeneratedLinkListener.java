package listener;

/**
 * Marks the screen that owns a GeneratedLinksAdapter's list. The adapter keeps it in its listener
 * field, and DeleteConfirmClickListener casts it back to GenerateLinkFragment to reload after a
 * delete.
 */
public interface GeneratedLinkListener {
}
