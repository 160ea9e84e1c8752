/*
 * Describes one movement entry inside a program: day, position, type, name, id, workout, time,
 * description and voice as Strings, plus the sets as an org.json JSONArray kept by reference.
 */
package ir.rensazo.gymShowCoach.Model;

import org.json.JSONArray;

public class ProgramItem {
    /**
     * movePos and moveDay are text, so ordering items by position or grouping them by day requires
     * parsing in the caller; a plain string sort would put 10 before 2.
     */
    String moveDay,movePos,moveType,moveName,moveId,moveWorkout,moveTime,moveDesc,moveVoice;
    JSONArray moveSets;

    /**
     * moveSets sits seventh in the parameter list, between moveWorkout and moveTime, unlike its
     * place in the field declarations; the array reference is assigned directly and getMoveSets
     * returns that same array, so changes made through the caller's array or the returned one are
     * shared.
     */
    public ProgramItem(String moveDay, String movePos, String moveType, String moveName, String moveId, String moveWorkout, JSONArray moveSets, String moveTime, String moveDesc, String moveVoice) {
        this.moveDay = moveDay;
        this.movePos = movePos;
        this.moveType = moveType;
        this.moveName = moveName;
        this.moveId = moveId;
        this.moveWorkout = moveWorkout;
        this.moveSets = moveSets;
        this.moveTime = moveTime;
        this.moveDesc = moveDesc;
        this.moveVoice = moveVoice;
    }

    public String getMoveDay() {
        return moveDay;
    }

    public String getMoveDesc() {
        return moveDesc;
    }

    public String getMoveId() {
        return moveId;
    }

    public String getMoveName() {
        return moveName;
    }

    public String getMovePos() {
        return movePos;
    }

    public JSONArray getMoveSets() {
        return moveSets;
    }

    public String getMoveTime() {
        return moveTime;
    }

    public String getMoveType() {
        return moveType;
    }

    public String getMoveVoice() {
        return moveVoice;
    }

    public String getMoveWorkout() {
        return moveWorkout;
    }

    public void setMoveDay(String moveDay) {
        this.moveDay = moveDay;
    }

    public void setMoveDesc(String moveDesc) {
        this.moveDesc = moveDesc;
    }

    public void setMoveId(String moveId) {
        this.moveId = moveId;
    }

    public void setMoveName(String moveName) {
        this.moveName = moveName;
    }

    public void setMovePos(String movePos) {
        this.movePos = movePos;
    }

    public void setMoveSets(JSONArray moveSets) {
        this.moveSets = moveSets;
    }

    public void setMoveTime(String moveTime) {
        this.moveTime = moveTime;
    }

    public void setMoveType(String moveType) {
        this.moveType = moveType;
    }

    public void setMoveVoice(String moveVoice) {
        this.moveVoice = moveVoice;
    }

    public void setMoveWorkout(String moveWorkout) {
        this.moveWorkout = moveWorkout;
    }
}
