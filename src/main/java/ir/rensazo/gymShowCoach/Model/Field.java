/*
 * Holds a field's name and id, fixed at construction, and its selection string, the only value a
 * setter can change, so a list can toggle a field in place.
 */
package ir.rensazo.gymShowCoach.Model;

/**
 * A coaching field and whether the coach picked it (fieldSel "1").
 */
public class Field {

    private String fieldName;
    private String fieldId;
    private String fieldSel;

    public Field(String fieldName, String fieldId, String fieldSel) {
        this.fieldName = fieldName;
        this.fieldId = fieldId;
        this.fieldSel = fieldSel;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldSel() {
        return fieldSel;
    }

    /**
     * Any string is stored as given; nothing here limits it to particular values.
     */
    public void setFieldSel(String fieldSel) {
        this.fieldSel = fieldSel;
    }
}
