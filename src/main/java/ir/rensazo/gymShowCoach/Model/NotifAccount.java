/*
 * Stores a notifId, notifCount and notifPrice triple as Strings; since count and price are text,
 * any arithmetic or formatting needs the caller to parse them, and no setter checks the values.
 */
package ir.rensazo.gymShowCoach.Model;

public class NotifAccount {
    String notifId,notifCount,notifPrice;

    public NotifAccount(String notifId, String notifCount, String notifPrice) {
        this.notifId = notifId;
        this.notifCount = notifCount;
        this.notifPrice = notifPrice;
    }

    public String getNotifCount() {
        return notifCount;
    }

    public String getNotifId() {
        return notifId;
    }

    public String getNotifPrice() {
        return notifPrice;
    }

    public void setNotifCount(String notifCount) {
        this.notifCount = notifCount;
    }

    public void setNotifId(String notifId) {
        this.notifId = notifId;
    }

    public void setNotifPrice(String notifPrice) {
        this.notifPrice = notifPrice;
    }
}
