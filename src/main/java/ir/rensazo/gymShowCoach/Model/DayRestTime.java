/*
 * Holds a program day's label and its two rest times, all as strings, each changeable through its
 * setter so a screen can edit the object in place.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * The rest times of one program day, in seconds: between sets and between moves.
 */
public class DayRestTime {

    private String day;
    /**
     * The values are kept as text, so any conversion to a number is left to the caller.
     */
    private String setRest;
    private String moveRest;

    public DayRestTime(String day, String setRest, String moveRest) {
        this.day = day;
        this.setRest = setRest;
        this.moveRest = moveRest;
    }

    public String getDay() {
        return day;
    }

    public String getSetRest() {
        return setRest;
    }

    public String getMoveRest() {
        return moveRest;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setSetRest(String setRest) {
        this.setRest = setRest;
    }

    public void setMoveRest(String moveRest) {
        this.moveRest = moveRest;
    }
}
