package ir.rensazo.gymShowCoach.Model;

/**
 * One program sent to an athlete, filled by Gson; field names are the server's JSON keys.
 */
public class AthleteProgIntro {

    private String progName;
    private String progDate;
    private String progDay;
    private String requestId;

    public String getProgName() {
        return progName;
    }

    public String getProgDate() {
        return progDate;
    }

    public String getProgDay() {
        return progDay;
    }

    public String getRequestId() {
        return requestId;
    }
}
