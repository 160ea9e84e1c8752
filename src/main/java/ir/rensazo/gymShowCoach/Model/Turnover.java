/*
 * Stores one transaction record's value, type, description, date and code as strings in a mutable
 * holder. The constructor sets all five fields, and each accessor reads or replaces one without
 * parsing or validation.
 */
package ir.rensazo.gymShowCoach.Model;

public class Turnover {

    /**
     * value is kept as text, so any sum or comparison needs the caller to parse it first.
     */
    String value, type, desc, transDate, transCode;

    public Turnover(String value, String type, String desc, String transDate, String transCode) {
        this.value = value;
        this.type = type;
        this.desc = desc;
        this.transDate = transDate;
        this.transCode = transCode;
    }

    public String getDesc() {
        return desc;
    }

    public String getTransCode() {
        return transCode;
    }

    public String getTransDate() {
        return transDate;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTransCode(String transCode) {
        this.transCode = transCode;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
