package ir.rensazo.gymShowCoach.Model;

/**
 * An athlete of the coach's list, filled by Gson; field names are the server's JSON keys.
 */
public class Athlete {

    private String athleteId;
    private String athleteName;
    private String athleteImg;
    private String athleteLevel;

    public String getAthleteId() {
        return athleteId;
    }

    public String getAthleteName() {
        return athleteName;
    }

    public String getAthleteImg() {
        return athleteImg;
    }

    public String getAthletelevel() {
        return athleteLevel;
    }
}
