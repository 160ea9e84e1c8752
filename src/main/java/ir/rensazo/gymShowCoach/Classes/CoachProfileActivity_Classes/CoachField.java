/*
 * Shows a dialog listing fields from DatabaseHandler in a RecyclerView so the coach can pick up to
 * five. select creates the database handler and reloads the list. It marks the fields whose ids
 * are stored under "coachField" in Coach_ProfileActivity.data_prof, then hands the list to
 * FieldItemAdapter. On accept, fieldChecker must pass; the selected ids are then stored as a
 * "g"-joined string and their names fill the result view. The activity is also told to show or
 * hide its branch section when field id "1" enters or leaves the selection.
 */
package ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes;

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

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.Adapters.FieldItemAdapter;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Model.Field;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class CoachField {
    private TextView acceptBtn, dismissBtn, title;


    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    private Context myContext;

    private FieldItemAdapter adapter;
    private RecyclerView fieldRecyclerView;
    private DatabaseHandler databaseHandler;

    /**
     * The list passed to FieldItemAdapter; the accept handler and fieldChecker read each Field's
     * getFieldSel from it, with "1" meaning selected.
     */
    private List<Field> fieldList = new ArrayList<>();
    private List<String> nameList;

    private List<String> selectedFieldList = new ArrayList<>();

    /**
     * True when the stored field ids, before this dialog's changes, include "1".
     */
    private boolean branchShow = false;

    /**
     * Set on accept when the new selection includes field id "1".
     */
    private boolean containBody = false;

    /**
     * Accepts 1 to 5 selected fields; 0 shows please_sel_field, and 6 or more shows
     * field_max_count. Either failing case returns false, so the dialog stays open.
     */
    public boolean fieldChecker() {
        int count = 0;

        for (int m = 0; m < fieldList.size(); m++) {
            String sel = fieldList.get(m).getFieldSel();
            if (sel.equals("1")) {
                count++;
            }
        }

        boolean ok = count > 0 & count <= 5;

        if (ok) {
            return true;
        } else {
            if (count > 5) {
                Toast.makeText(myContext, myContext.getString(R.string.field_max_count), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(myContext, myContext.getString(R.string.please_sel_field), Toast.LENGTH_SHORT).show();
            }
            return false;
        }


    }

    /**
     * Loads a fresh list from the database each time and drops its first row, if any; must run
     * before initSelectedFields, which marks entries of this list.
     */
    public void initFieldList() {
        fieldList = new ArrayList<>();
        databaseHandler.open();
        fieldList.addAll(databaseHandler.getFieldList());
        databaseHandler.close();
        if (!fieldList.isEmpty()) {
            fieldList.remove(0);
        }
    }

    public void initSelectedFields() {

        selectedFieldList = new ArrayList<>();

        List<String> stringList = new ArrayList<>();

        // Skips parsing when the stored value is empty or the text "null", leaving nothing
        // preselected.
        if (!Coach_ProfileActivity.data_prof.get("coachField").equals("") & !Coach_ProfileActivity.data_prof.get("coachField").equals("null")) {
            // Stored ids are joined with "g" and end with one, e.g. "3g7g"; split drops the
            // trailing empty piece and gives ["3", "7"].
            stringList = Arrays.asList(Coach_ProfileActivity.data_prof.get("coachField").split("g"));


            if (stringList.contains("1")) {
                branchShow = true;
            }

            selectedFieldList = new ArrayList<>(stringList);

            if (!selectedFieldList.isEmpty()) {

                // Each stored id marks at most one Field, the first with an equal id; ids with no
                // matching Field are ignored.
                for (int m = 0; m < selectedFieldList.size(); m++) {
                    String fieldId = selectedFieldList.get(m);
                    if (!fieldList.isEmpty()) {
                        for (int j = 0; j < fieldList.size(); j++) {
                            String fieldIdInt = fieldList.get(j).getFieldId();
                            if (fieldId.equals(fieldIdInt)) {
                                fieldList.get(j).setFieldSel("1");
                                break;
                            }
                        }
                    }
                }

            }


        }

    }


    public void select(Context context, Display myDisplay1, TextView resultView, RelativeLayout infoLayout) {
        myContext = context;



        View dialogView = LayoutInflater.from(context).inflate(R.layout.field_selection_dialog, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        builder.setCancelable(true);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn = dialogView.findViewById(R.id.accept_btn);
        dismissBtn = dialogView.findViewById(R.id.dismiss_btn);

        databaseHandler = new DatabaseHandler(context);


        // Reset so flags from an earlier call on the same instance don't carry over.
        branchShow = false;
        containBody = false;

        initFieldList();
        initSelectedFields();

        adapter = new FieldItemAdapter(context, fieldList);
        fieldRecyclerView = dialogView.findViewById(R.id.field_recyclerView);
        fieldRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        fieldRecyclerView.setAdapter(adapter);

        Point size = new Point();
        myDisplay1.getSize(size);
        int width = size.x;
        int height = size.y;

        // 70% of width and 80% of height, e.g. 756 by 1536 on a 1080 by 1920 display.
        alertDialog.getWindow().setLayout((int) (width * .7), (int) (height * .8));


        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (fieldChecker()) {

                    String ids = "";
                    String names = "";


                    for (int m = 0; m < fieldList.size(); m++) {
                        Field field = fieldList.get(m);
                        String sel = field.getFieldSel();
                        if (sel.equals("1")) {
                            if (field.getFieldId().equals("1")) {
                                containBody = true;
                            }

                            // Ids are written in list order, each followed by "g", which matches
                            // what initSelectedFields splits; names get the coma resource and a
                            // space between them, with none before the first.
                            ids = ids + field.getFieldId() + "g";
                            if (names.equals("")) {
                                names = names + field.getFieldName();
                            } else {
                                names = names + context.getString(R.string.coma) + " " + field.getFieldName();
                            }
                        }
                    }

                    if (!names.equals("")) {
                        resultView.setText(names);
                        infoLayout.setBackgroundColor(myContext.getResources().getColor(R.color.field_ok));
                    } else {
                        resultView.setText(myContext.getString(R.string.field_enter));
                        infoLayout.setBackgroundColor(myContext.getResources().getColor(R.color.orange));
                    }
                    // Sets entry 15 of update_prof and entry 8 of checker_prof in the activity's
                    // shared static arrays.
                    Coach_ProfileActivity.update_prof[15] = 1;
                    Coach_ProfileActivity.checker_prof[8] = 1;
                    Coach_ProfileActivity.data_prof.put("coachField", ids);

                    Timber.tag("fieldIdStr").i(ids);

                    // Compares the branch section's state before and after: if id "1" was dropped,
                    // resetCoachBranchHide is called; if it was newly added, resetCoachBranchShow
                    // is called; if nothing changed, neither is. Both calls cast context, so it
                    // must be a Coach_ProfileActivity.
                    if (branchShow) {
                        if (!containBody) {
                            ((Coach_ProfileActivity) context).resetCoachBranchHide();
                        }
                    } else {
                        if (containBody) {
                            ((Coach_ProfileActivity) context).resetCoachBranchShow();
                        }
                    }

                    alertDialog.dismiss();
                }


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
