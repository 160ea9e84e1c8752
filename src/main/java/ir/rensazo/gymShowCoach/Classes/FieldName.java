package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;

import ir.rensazo.gymShowCoach.Model.Field;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.List;

public class FieldName {
    private DatabaseHandler databaseHandler;

    private List<Field> fieldList = new ArrayList<>();

    private String name;

    /**
     * Opens and closes the database inside the call, so no connection outlives it. A null fieldId
     * never matches, because String.equals(null) is false, and so it yields the fallback name.
     */
    public String getName(Context context,String fieldId){
        databaseHandler = new DatabaseHandler(context);
        fieldList = new ArrayList<>();

        databaseHandler.open();
        fieldList.addAll(databaseHandler.getFieldList());
        databaseHandler.close();

        // The first row returned is dropped before matching, so an id found only in that row also
        // resolves to the fallback.
        if (!fieldList.isEmpty())
            fieldList.remove(0);

        name = context.getString(R.string.unknown_field);
        if (!fieldList.isEmpty()){
            // Linear scan that stops at the first match. With duplicate ids, the earliest
            // remaining entry wins.
            for (int i = 0; i < fieldList.size(); i++) {
                Field field = fieldList.get(i);
                if (field.getFieldId().equals(fieldId)){
                    name = field.getFieldName();
                    break;
                }
            }
        }
        return name ;
    }
}
