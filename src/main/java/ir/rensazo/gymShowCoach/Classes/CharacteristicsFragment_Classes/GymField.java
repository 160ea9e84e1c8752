/*
 * Runs a dialog in which the user picks one or more gym fields from a list loaded through
 * DatabaseHandler, and writes the choice back into AddGymActivity's shared static state. select
 * builds the dialog and calls initFieldList, which reloads fieldList from the database and then
 * lets initSelectedFields mark the entries whose ids appear in the stored "gymField" string, so
 * earlier choices show as ticked. The same fieldList object is handed to FieldItemAdapter, and on
 * accept fieldChecker and the join loop read each entry's fieldSel flag, where "1" means selected.
 * Accept stores the selected ids joined by "g" in data_gym and sets slot 8 of update_char and
 * checker_char.
 */
package ir.rensazo.gymShowCoach.Classes.CharacteristicsFragment_Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.Adapters.FieldItemAdapter;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Model.Field;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class GymField {

    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private TextView acceptBtn, dismissBtn, title;
    private RecyclerView fieldRecyclerView;
    private DatabaseHandler databaseHandler;
    private FieldItemAdapter adapter;
    /**
     * Rows from the database with their selection flags; initFieldList replaces it with a new
     * list, so it has to be reloaded before the adapter is built, as select does.
     */
    private List<Field> fieldList = new ArrayList<>();
    /**
     * Ids parsed from the stored "gymField" string; once parsed it is a fixed-size view from
     * Arrays.asList, so nothing can be added to it.
     */
    private List<String> selectedFieldList = new ArrayList<>();
    private List<String> nameList;
    private Context myContext;

    public GymField() {

    }

    /**
     * Returns true as soon as any entry has fieldSel "1"; an empty list or no selection gives
     * false, which makes accept show a toast instead of saving.
     */
    public boolean fieldChecker() {
        boolean fieldCheck = false;
        for (int i = 0; i < fieldList.size(); i++) {
            if (fieldList.get(i).getFieldSel().equals("1")) {
                fieldCheck = true;
                break;
            }
        }
        return fieldCheck;
    }

    /**
     * Reads every row between open and close, drops the first row returned, then reapplies the
     * stored selections. databaseHandler must already be set, which select does before calling
     * this.
     */
    public void initFieldList() {
        fieldList = new ArrayList<>();
        databaseHandler.open();
        fieldList.addAll(databaseHandler.getFieldList());
        databaseHandler.close();

        // The guard keeps remove(0) from throwing when the query returns nothing.
        if (!fieldList.isEmpty()) {
            fieldList.remove(0);
        }

        initSelectedFields();
    }

    /**
     * Splits the stored string on "g": "3g5g" gives ["3","5"] because split drops the trailing
     * empty piece. Each id that matches an entry's fieldId sets that entry's fieldSel to "1". Ids
     * with no match are ignored, and no entry is ever set back to unselected here.
     */
    public void initSelectedFields() {
        selectedFieldList = new ArrayList<>();

        // An empty stored string means nothing was picked yet, so every entry keeps the flag it
        // was loaded with.
        if (!AddGymActivity.data_gym.get("gymField").equals("")) {
            selectedFieldList = Arrays.asList(AddGymActivity.data_gym.get("gymField").split("g"));
            if (!selectedFieldList.isEmpty()) {
                for (int i = 0; i < selectedFieldList.size(); i++) {
                    String selField = selectedFieldList.get(i);
                    if (!fieldList.isEmpty()) {
                        for (int j = 0; j < fieldList.size(); j++) {
                            if (selField.equals(fieldList.get(j).getFieldId())) {
                                fieldList.get(j).setFieldSel("1");
                                break;
                            }
                        }
                    }

                }
            }
        }

    }

    public void select(Context context, Display display, TextView enter, RelativeLayout parent) {

        this.myContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.field_selection_dialog, null);
        builder = new AlertDialog.Builder(myContext);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // The dialog is shown first; its transparent background and its size are applied to the
        // window afterwards.
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn = view.findViewById(R.id.accept_btn);
        dismissBtn = view.findViewById(R.id.dismiss_btn);

        databaseHandler = new DatabaseHandler(context);
        initFieldList();
        initSelectedFields();
        adapter = new FieldItemAdapter(context, fieldList);

        fieldRecyclerView = view.findViewById(R.id.field_recyclerView);
        fieldRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        fieldRecyclerView.setAdapter(adapter);


        // The dialog is sized to 70% of the display width and 80% of its height. On a 1080 by 1920
        // display that is 756 by 1536 pixels, truncated by the int casts.
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        alertDialog.getWindow().setLayout((int) (width * .7), (int) (height * .8));
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fieldChecker()) {
                    String fieldRead = "";
                    String fieldIdStr = "";
                    // Walks the selected entries in list order and builds two strings: each id
                    // followed by "g", and the names joined by the coma string resource plus a
                    // space. Ids 3 and 5 named A and B give "3g5g" and A, the coma text, a space,
                    // then B.
                    for (int i = 0; i < fieldList.size(); i++) {
                        Field field = fieldList.get(i);
                        if (field.getFieldSel().equals("1")) {
                            fieldIdStr = fieldIdStr + field.getFieldId() + "g";
                            if (fieldRead.equals("")) {
                                fieldRead = fieldRead + field.getFieldName();
                            } else {
                                fieldRead = fieldRead + (context.getString(R.string.coma) + " " + field.getFieldName());
                            }
                        }
                    }
                    // When any name text was built, it is shown with the ok colour; otherwise the
                    // prompt text and the orange colour are restored.
                    if (!fieldRead.equals("")) {
                        enter.setText(fieldRead);
                        parent.setBackgroundColor(myContext.getResources().getColor(R.color.field_ok));
                    } else {
                        enter.setText(myContext.getString(R.string.field_enter));
                        parent.setBackgroundColor(myContext.getResources().getColor(R.color.orange));
                    }
                    //field changed
                    AddGymActivity.update_char[8] = 1;
                    // Slot 8 of both flag arrays belongs to the field choice. The trailing "g"
                    // stays in the stored string, and initSelectedFields copes with it on the next
                    // open.
                    AddGymActivity.checker_char[8] = 1;
                    AddGymActivity.data_gym.put("gymField", fieldIdStr);
                    Timber.tag("fieldIdStr").i(fieldIdStr);
                    alertDialog.dismiss();
                } else Toast.makeText(context, context.getString(R.string.please_sel_field), Toast.LENGTH_SHORT).show();
            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });


    }
}
