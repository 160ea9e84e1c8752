/*
 * Bundles seven Strings for one nutrition program record: the same id, name, meal and JSON fields
 * as NutritionDetail plus progDate, progEdit and progSync; the two classes share no supertype, so
 * converting between them means copying fields by hand.
 */
package ir.rensazo.gymShowCoach.Model;

public class NutritionAllData {
    String progId,progName,progMeal,progJson,progDate,progEdit,progSync;

    /**
     * Values are stored as given; progJson stays unparsed text, so a malformed JSON string is only
     * noticed when some caller tries to parse it, and progSync is just a String with no fixed set
     * of values here.
     */
    public NutritionAllData(String progId, String progName, String progMeal, String progJson, String progDate, String progEdit, String progSync) {
        this.progId = progId;
        this.progName = progName;
        this.progMeal = progMeal;
        this.progJson = progJson;
        this.progDate = progDate;
        this.progEdit = progEdit;
        this.progSync = progSync;
    }

    public String getProgDate() {
        return progDate;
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

    public String getProgMeal() {
        return progMeal;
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

    public void setProgEdit(String progEdit) {
        this.progEdit = progEdit;
    }

    public void setProgId(String progId) {
        this.progId = progId;
    }

    public void setProgJson(String progJson) {
        this.progJson = progJson;
    }

    public void setProgMeal(String progMeal) {
        this.progMeal = progMeal;
    }

    public void setProgName(String progName) {
        this.progName = progName;
    }

    public void setProgSync(String progSync) {
        this.progSync = progSync;
    }
}
