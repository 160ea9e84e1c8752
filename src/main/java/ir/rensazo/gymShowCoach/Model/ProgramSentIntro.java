/*
 * Holds one sent-program summary for an athlete: request and athlete ids, athlete name, the
 * progTraining, progNutrition and progMokamel values, and editPos and editDate, all Strings set by
 * the constructor and read or replaced through the accessors.
 */
package ir.rensazo.gymShowCoach.Model;

public class ProgramSentIntro {

    /**
     * Fields are package-private, so classes in the same package may bypass the accessors; editPos
     * and editDate are separate values, and changing one through its setter leaves the other
     * untouched.
     */
    String requestId,athleteId,athleteName,progTraining,progNutrition,progMokamel,editPos,editDate;

    /**
     * Parameters follow field order one-to-one and are stored without null or format checks, so an
     * empty athleteName or a malformed editDate passes through unchanged.
     */
    public ProgramSentIntro(String requestId, String athleteId, String athleteName, String progTraining, String progNutrition, String progMokamel, String editPos, String editDate) {
        this.requestId = requestId;
        this.athleteId = athleteId;
        this.athleteName = athleteName;
        this.progTraining = progTraining;
        this.progNutrition = progNutrition;
        this.progMokamel = progMokamel;
        this.editPos = editPos;
        this.editDate = editDate;
    }

    public String getAthleteId() {
        return athleteId;
    }

    public String getAthleteName() {
        return athleteName;
    }

    public String getEditDate() {
        return editDate;
    }

    public String getEditPos() {
        return editPos;
    }

    public String getProgMokamel() {
        return progMokamel;
    }

    public String getProgNutrition() {
        return progNutrition;
    }

    public String getProgTraining() {
        return progTraining;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setAthleteId(String athleteId) {
        this.athleteId = athleteId;
    }

    public void setAthleteName(String athleteName) {
        this.athleteName = athleteName;
    }

    public void setEditDate(String editDate) {
        this.editDate = editDate;
    }

    public void setEditPos(String editPos) {
        this.editPos = editPos;
    }

    public void setProgMokamel(String progMokamel) {
        this.progMokamel = progMokamel;
    }

    public void setProgNutrition(String progNutrition) {
        this.progNutrition = progNutrition;
    }

    public void setProgTraining(String progTraining) {
        this.progTraining = progTraining;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
