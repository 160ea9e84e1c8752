package ir.rensazo.gymShowCoach.Model;

/**
 * A movement shared by a coach, filled by Gson; field names are the server's JSON keys.
 */
public class CoachMovementIntro {

    private String moveId;
    private String moveName;
    private String moveDiff;
    private String moveView;
    private String coachName;

    public String getMoveId() {
        return moveId;
    }

    public String getMoveName() {
        return moveName;
    }

    public String getMoveDiff() {
        return moveDiff;
    }

    public String getMoveView() {
        return moveView;
    }

    public String getCoachName() {
        return coachName;
    }
}
