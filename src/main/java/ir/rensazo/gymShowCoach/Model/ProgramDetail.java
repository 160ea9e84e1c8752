/*
 * Holds the four core fields of a program (id, name, progDay and the JSON text) as Strings that
 * the constructor stores and the accessors return or replace without checks.
 */
package ir.rensazo.gymShowCoach.Model;

public class ProgramDetail {
    String progId,progName,progDay,progJson;

    /**
     * Argument order matches field order; progJson stays raw text, so null or malformed input is
     * kept until some caller parses it.
     */
    public ProgramDetail(String progId, String progName, String progDay, String progJson) {
        this.progId = progId;
        this.progName = progName;
        this.progDay = progDay;
        this.progJson = progJson;
    }

    public String getProgDay() {
        return progDay;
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

    public void setProgDay(String progDay) {
        this.progDay = progDay;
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
}
