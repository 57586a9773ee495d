package app.listener;

/**
 * Marks the screen that owns a TemplateAdapter's list. The adapter keeps it in its listener field,
 * and DeleteConfirmClickListener casts it back to TemplateFragment to reload after a delete.
 */
public interface TemplateHistoryListener {
}
