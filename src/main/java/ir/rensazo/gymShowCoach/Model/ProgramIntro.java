/*
 * Holds a program's list summary as id, name, day count and creation and edit dates, all Strings
 * read and replaced through plain accessors.
 */
package ir.rensazo.gymShowCoach.Model;

public class ProgramIntro {
    /**
     * CreateDate and EditDate are capitalized, so the constructor and setters assign them without
     * this; the lowercase parameter names keep the assignments unambiguous.
     */
    String id,name,dayCount,CreateDate,EditDate;

    public ProgramIntro(String id, String name, String dayCount, String createDate, String editDate) {
        this.id = id;
        this.name = name;
        this.dayCount = dayCount;
        CreateDate = createDate;
        EditDate = editDate;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public String getDayCount() {
        return dayCount;
    }

    public String getEditDate() {
        return EditDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public void setDayCount(String dayCount) {
        this.dayCount = dayCount;
    }

    public void setEditDate(String editDate) {
        EditDate = editDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
