/*
 * A mutable holder for one template row. The id, the message and its date and time are all
 * strings; the id is created_template_id as text.
 */
package model;

/**
 * One row of createdTemplatesHistoryTable, in the column order TemplateFragment reads it.
 */
public class CreatedTemplate {
    public String templateId;
    public String message;
    public String date;
    public String time;

    public CreatedTemplate(String templateId, String message, String date, String time) {
        this.templateId = templateId;
        this.message = message;
        this.date = date;
        this.time = time;
    }
}
