/*
 * A mutable holder for one chat history row, with every value kept as a string, including the
 * numeric id and the flag.
 */
package model;

/**
 * One row of chatConversationHistoryTable. The constructor takes the table's nine columns in
 * their order, and each field holds one column, so a row read and written back stays the same.
 */
public class ChatHistoryItem {
    /**
     * chat_id, the table's autoincrement key, held as text.
     */
    public String chatId;
    public String countryCode;
    public String countryName;
    /**
     * The formatted number, shown in the history list.
     */
    public String mobileNumber;
    /**
     * "1" when the chat was opened with a message, "0" otherwise.
     */
    public String hasMessage;
    /**
     * The message text, "-" when the chat was opened without one.
     */
    public String message;
    /**
     * chat_date and chat_time exactly as stored, kept as text with no parsing.
     */
    public String date;
    public String time;
    /**
     * The number the chat was opened with, digits only.
     */
    public String openInWhatsAppNumber;

    /**
     * The order is id, code, country, formatted number, flag, message, date, time, plain number.
     * This matches the table's columns, so values read by column index can be passed straight
     * through.
     */
    public ChatHistoryItem(String chatId, String countryCode, String countryName, String mobileNumber, String hasMessage, String message, String date, String time, String openInWhatsAppNumber) {
        this.chatId = chatId;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.mobileNumber = mobileNumber;
        this.hasMessage = hasMessage;
        this.message = message;
        this.date = date;
        this.time = time;
        this.openInWhatsAppNumber = openInWhatsAppNumber;
    }
}
