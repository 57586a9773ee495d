/*
 * A mutable holder for one generated link row. Every value is a string, and the constructor takes
 * the values in the order the fields are declared.
 */
package model;

/**
 * One row of generatedLinksHistoryTable, the values in the order
 * GenerateLinkFragment.reloadHistory passes them (the first nine columns, then the ninth again).
 */
public class GeneratedLinkItem {
    /**
     * link_id, the table's autoincrement key, held as text.
     */
    public String linkId;
    public String countryCode;
    public String countryName;
    public String formattedNumber;
    public String hasMessage;
    public String message;
    /**
     * generated_link exactly as stored.
     */
    public String link;
    public String date;
    public String time;
    public String mobileNumber;

    public GeneratedLinkItem(String linkId, String countryCode, String countryName, String formattedNumber, String hasMessage, String message, String link, String date, String time, String mobileNumber) {
        this.linkId = linkId;
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.formattedNumber = formattedNumber;
        this.hasMessage = hasMessage;
        this.message = message;
        this.link = link;
        this.date = date;
        this.time = time;
        this.mobileNumber = mobileNumber;
    }
}
