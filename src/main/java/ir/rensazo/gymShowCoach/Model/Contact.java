package ir.rensazo.gymShowCoach.Model;

/**
 * A support contact (a phone number and what it is for), filled by Gson.
 */
public class Contact {

    private String desc;
    private String number;

    public String getDesc() {
        return desc;
    }

    public String getNumber() {
        return number;
    }
}
