/*
 * Bundles seven Strings for one program record: the id, name, day and JSON fields that
 * ProgramDetail also holds plus progDate, progEdit and progSync; with no shared supertype, moving
 * data between the two means copying each field.
 */
package ir.rensazo.gymShowCoach.Model;

public class ProgramAllData {
    String progId,progName,progDay,progJson,progDate,progEdit,progSync;

    /**
     * progDay is a String, so a day count such as 3 arrives as text and any loop over days needs
     * the caller to parse it; progJson is stored unparsed, so malformed JSON only fails where it
     * is read.
     */
    public ProgramAllData(String progId, String progName, String progDay, String progJson, String progDate, String progEdit, String progSync) {
        this.progId = progId;
        this.progName = progName;
        this.progDay = progDay;
        this.progJson = progJson;
        this.progDate = progDate;
        this.progEdit = progEdit;
        this.progSync = progSync;
    }

    public String getProgDate() {
        return progDate;
    }

    public String getProgDay() {
        return progDay;
    }

    public String getProgEdit() {
        return progEdit;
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

    public String getProgSync() {
        return progSync;
    }

    public void setProgDate(String progDate) {
        this.progDate = progDate;
    }

    public void setProgDay(String progDay) {
        this.progDay = progDay;
    }

    public void setProgEdit(String progEdit) {
        this.progEdit = progEdit;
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

    public void setProgSync(String progSync) {
        this.progSync = progSync;
    }
}
