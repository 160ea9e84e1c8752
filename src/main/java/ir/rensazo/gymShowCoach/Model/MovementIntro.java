/*
 * Keeps one movement's list entry as fixed values: id, two names, difficulty and location, all set
 * once in the constructor.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * A movement of a list: id, names, difficulty and where it is kept (1 on the device).
 */
public class MovementIntro {

    private int moveId;
    private String moveName;
    private String moveNameEn;
    /**
     * moveDif is passed through unchanged; no range is enforced here.
     */
    private int moveDif;
    /**
     * moveLoc is 1 when the movement is kept on the device; other values are stored as given
     * without a check.
     */
    private int moveLoc;

    public MovementIntro(int moveId, String moveName, String moveNameEn, int moveDif, int moveLoc) {
        this.moveId = moveId;
        this.moveName = moveName;
        this.moveNameEn = moveNameEn;
        this.moveDif = moveDif;
        this.moveLoc = moveLoc;
    }

    public int getMoveId() {
        return moveId;
    }

    public String getMoveName() {
        return moveName;
    }

    public String getMoveNameEn() {
        return moveNameEn;
    }

    public int getMoveDif() {
        return moveDif;
    }

    public int getMoveLoc() {
        return moveLoc;
    }
}
