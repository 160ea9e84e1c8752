package ir.rensazo.gymShowCoach.Model;

/**
 * An athlete of a gym, filled by Gson; field names are the server's JSON keys.
 */
public class BankAthleteIntro {

    private String athleteId;
    private String athleteName;
    private String athleteImg;
    private String athleteLevel;
    private String athleteAge;
    private String athletePublic;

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

    public String getAthletePublic() {
        return athletePublic;
    }
}
