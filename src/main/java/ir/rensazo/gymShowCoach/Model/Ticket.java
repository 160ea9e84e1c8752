/*
 * Keeps a ticket's id, title, read value and send date as strings in a mutable holder. The
 * constructor sets all four fields together, and the setters change them one at a time.
 */
package ir.rensazo.gymShowCoach.Model;

public class Ticket {

    /**
     * read is a string, not a boolean, so callers must agree on the values it holds.
     */
    String id , title, read, sendDate;

    public Ticket(String id, String title, String read, String sendDate) {
        this.id = id;
        this.title = title;
        this.read = read;
        this.sendDate = sendDate;
    }

    public String getId() {
        return id;
    }

    public String getRead() {
        return read;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
