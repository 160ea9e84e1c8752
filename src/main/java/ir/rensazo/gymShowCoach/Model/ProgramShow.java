/*
 * Holds one program's ids, name, day count, text payload and three int values in a plain mutable
 * object. The constructor sets every field, and each getter and setter reads or replaces exactly
 * one field, with no validation or parsing.
 */
package ir.rensazo.gymShowCoach.Model;

public class ProgramShow {

    /**
     * The fields have package access, so other classes in this package can change them directly
     * without going through the setters.
     */
    String progId , progName , dayCount, progJson;
    int coachId , requestId, progFree;

    /**
     * Arguments are stored as passed, nulls included, and progJson stays as unparsed text.
     */
    public ProgramShow(String progId, String progName, String dayCount, String progJson, int coachId, int requestId, int progFree) {
        this.progId = progId;
        this.progName = progName;
        this.dayCount = dayCount;
        this.progJson = progJson;
        this.coachId = coachId;
        this.requestId = requestId;
        this.progFree = progFree;
    }

    public int getCoachId() {
        return coachId;
    }

    public String getDayCount() {
        return dayCount;
    }

    public int getProgFree() {
        return progFree;
    }

    public String getProgId() {
        return progId;
    }

    public String getProgJson() {
        return progJson;
    }

    public String getProgName() {
        return progName;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setCoachId(int coachId) {
        this.coachId = coachId;
    }

    public void setDayCount(String dayCount) {
        this.dayCount = dayCount;
    }

    public void setProgFree(int progFree) {
        this.progFree = progFree;
    }

    public void setProgId(String progId) {
        this.progId = progId;
    }

    public void setProgJson(String progJson) {
        this.progJson = progJson;
    }

    public void setProgName(String progName) {
        this.progName = progName;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }
}
