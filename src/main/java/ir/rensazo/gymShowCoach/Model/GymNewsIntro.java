package ir.rensazo.gymShowCoach.Model;

/**
 * A news item of the manager's gyms, filled by Gson; field names are the server's JSON keys. The notif flags are "1" once it was sent to that group.
 */
public class GymNewsIntro {

    private String newsId;
    private String gymId;
    private String gymName;
    private String newsTitle;
    private String newsView;
    private String createDate;
    private String editDate;
    private String newsImage;
    private String athleteNotif;
    private String coachNotif;

    public String getNewsId() {
        return newsId;
    }

    public String getGymId() {
        return gymId;
    }

    public String getGymName() {
        return gymName;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public String getNewsView() {
        return newsView;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEditDate() {
        return editDate;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public String getAthleteNotif() {
        return athleteNotif;
    }

    public String getCoachNotif() {
        return coachNotif;
    }

    public void setAthleteNotif(String athleteNotif) {
        this.athleteNotif = athleteNotif;
    }

    public void setCoachNotif(String coachNotif) {
        this.coachNotif = coachNotif;
    }
}
