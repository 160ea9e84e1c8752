package ir.rensazo.gymShowCoach.Model;

/**
 * One medal of a coach: its place in the list, its kind and its text.
 */
public class CoachMedal {

    private int medalPos;
    private int medalId;
    private String medalDesc;

    public CoachMedal(int medalPos, int medalId, String medalDesc) {
        this.medalPos = medalPos;
        this.medalId = medalId;
        this.medalDesc = medalDesc;
    }

    public int getMedalPos() {
        return medalPos;
    }

    public int getMedalId() {
        return medalId;
    }

    public String getMedalDesc() {
        return medalDesc;
    }

    public void setMedalPos(int medalPos) {
        this.medalPos = medalPos;
    }

    public void setMedalDesc(String medalDesc) {
        this.medalDesc = medalDesc;
    }
}
