package ir.rensazo.gymShowCoach.Model;

/**
 * A coach of a gym, filled by Gson; field names are the server's JSON keys.
 */
public class BankCoachIntro {

    private String coachUserId;
    private String name;
    private String age;
    private String experience;
    private String field;
    private String priority;
    private String profileImg;

    public String getCoachUserId() {
        return coachUserId;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getExperience() {
        return experience;
    }

    public String getField() {
        return field;
    }

    public String getPriority() {
        return priority;
    }

    public String getProfileImg() {
        return profileImg;
    }
}
