/*
 * Holds one language row as five public, mutable strings, filled by the constructor in the order
 * locale, title, description, selection message, mark.
 */
package app.models;

/**
 * One row of the language list: the locale code, the language's own name as title, its English
 * name as description, the note shown under the marked row, and the mark ("1" stored, "0" not).
 */
public class LanguageItem {
    public String locale;
    public String title;
    public String description;
    public String selectionMessage;
    /**
     * A string flag: compare it with "1", not as a boolean.
     */
    public String selected;

    public LanguageItem(String locale, String title, String description, String selectionMessage, String selected) {
        this.locale = locale;
        this.title = title;
        this.description = description;
        this.selectionMessage = selectionMessage;
        this.selected = selected;
    }
}
