/*
 * Holds a nutrition program's list summary: id, name, meal count and creation and edit dates, all
 * Strings with paired getters and setters.
 */
package ir.rensazo.gymShowCoach.Model;

public class NutritionIntro {
    /**
     * CreateDate and EditDate start with capitals, so the constructor and setters assign them
     * without this, which works because the lowercase parameter names differ from the field names.
     */
    String id,name,mealCount,CreateDate,EditDate;

    public NutritionIntro(String id, String name, String mealCount, String createDate, String editDate) {
        this.id = id;
        this.name = name;
        this.mealCount = mealCount;
        CreateDate = createDate;
        EditDate = editDate;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public String getEditDate() {
        return EditDate;
    }

    public String getId() {
        return id;
    }

    public String getMealCount() {
        return mealCount;
    }

    public String getName() {
        return name;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setEditDate(String editDate) {
        EditDate = editDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMealCount(String mealCount) {
        this.mealCount = mealCount;
    }

    public void setName(String name) {
        this.name = name;
    }
}
