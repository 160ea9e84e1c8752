package ir.rensazo.gymShowCoach.Model;

/**
 * An athlete of a gym's statistics list, filled by Gson; field names are the server's JSON keys.
 */
public class AthleteIntro {

    private String athleteId;
    private String athleteName;
    private String athleteImg;
    private String athleteLevel;
    private String athleteAge;

    public String getAthleteId() {
        return athleteId;
    }

    public String getAthleteName() {
        return athleteName;
    }

    public String getAthleteImg() {
        return athleteImg;
    }

    public String getAthleteLevel() {
        return athleteLevel;
    }

    public String getAthleteAge() {
        return athleteAge;
    }
}
