/*
 * Holds the four core fields of a nutrition program (id, name, meal value and JSON text) as
 * Strings, with getters and setters that store and return them unchanged.
 */
package ir.rensazo.gymShowCoach.Model;

public class NutritionDetail {
    String progId,progName,progMeal,progJson;

    /**
     * No parsing or checks happen here; progJson is kept as raw text and may be null or malformed.
     */
    public NutritionDetail(String progId, String progName, String progMeal, String progJson) {
        this.progId = progId;
        this.progName = progName;
        this.progMeal = progMeal;
        this.progJson = progJson;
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
}
