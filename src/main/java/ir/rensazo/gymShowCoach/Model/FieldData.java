package ir.rensazo.gymShowCoach.Model;

/**
 * A coaching field as a push message lists it for the local field_list table.
 */
public class FieldData {

    private String fieldName;
    private String fieldId;
    private String fieldOrder;

    public FieldData(String fieldName, String fieldId, String fieldOrder) {
        this.fieldName = fieldName;
        this.fieldId = fieldId;
        this.fieldOrder = fieldOrder;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldOrder() {
        return fieldOrder;
    }
}
