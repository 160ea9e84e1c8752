/*
 * Keeps one prize as an id, a name and a value, all Strings; prizeVal is not parsed, so comparing
 * or summing values needs conversion by the caller, and no setter rejects null or empty input.
 */
package ir.rensazo.gymShowCoach.Model;

public class Prize {
    String prizeId,prizeName,prizeVal;

    public Prize(String prizeId, String prizeName, String prizeVal) {
        this.prizeId = prizeId;
        this.prizeName = prizeName;
        this.prizeVal = prizeVal;
    }

    public String getPrizeId() {
        return prizeId;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public String getPrizeVal() {
        return prizeVal;
    }

    public void setPrizeId(String prizeId) {
        this.prizeId = prizeId;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public void setPrizeVal(String prizeVal) {
        this.prizeVal = prizeVal;
    }
}
