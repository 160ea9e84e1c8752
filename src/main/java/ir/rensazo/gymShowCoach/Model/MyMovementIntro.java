/*
 * Holds one movement's summary, mixing int fields for moveId, moveSecure, moveStatus and moveView
 * with String fields for name, image, date and moveEdit; the accessors read and replace single
 * values without checks.
 */
package ir.rensazo.gymShowCoach.Model;

public class MyMovementIntro {
    int moveId,moveSecure,moveStatus,moveView;
    String moveName,moveImg,moveDate,moveEdit;

    /**
     * The parameter order differs from the field declarations: moveName comes second, between
     * moveId and moveSecure, and the three other int values follow it, so callers must follow this
     * signature rather than the field list; the ints accept any value, including zero or
     * negatives, since no range is enforced.
     */
    public MyMovementIntro(int moveId, String moveName, int moveSecure, int moveStatus, int moveView, String moveImg, String moveDate, String moveEdit) {
        this.moveId = moveId;
        this.moveName = moveName;
        this.moveSecure = moveSecure;
        this.moveStatus = moveStatus;
        this.moveView = moveView;
        this.moveImg = moveImg;
        this.moveDate = moveDate;
        this.moveEdit = moveEdit;
    }

    public String getMoveDate() {
        return moveDate;
    }

    public String getMoveEdit() {
        return moveEdit;
    }

    public int getMoveId() {
        return moveId;
    }

    public String getMoveImg() {
        return moveImg;
    }

    public String getMoveName() {
        return moveName;
    }

    public int getMoveSecure() {
        return moveSecure;
    }

    public int getMoveStatus() {
        return moveStatus;
    }

    public int getMoveView() {
        return moveView;
    }

    public void setMoveDate(String moveDate) {
        this.moveDate = moveDate;
    }

    public void setMoveEdit(String moveEdit) {
        this.moveEdit = moveEdit;
    }

    public void setMoveId(int moveId) {
        this.moveId = moveId;
    }

    public void setMoveImg(String moveImg) {
        this.moveImg = moveImg;
    }

    public void setMoveName(String moveName) {
        this.moveName = moveName;
    }

    public void setMoveSecure(int moveSecure) {
        this.moveSecure = moveSecure;
    }

    public void setMoveStatus(int moveStatus) {
        this.moveStatus = moveStatus;
    }

    public void setMoveView(int moveView) {
        this.moveView = moveView;
    }
}
