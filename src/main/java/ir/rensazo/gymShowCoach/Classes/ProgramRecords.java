/*
 * Shows a dialog listing saved training or nutrition records from DatabaseHandler and lets the
 * user pick one. select() stores the caller's activity, label and id map, loads records by type,
 * binds them to a ProgramRecordsAdapter and adds a row-tap listener. A tap writes the record's id
 * into the caller's map, shows its name in the caller's TextView and closes the dialog. The
 * handler, list and dialog kept in fields are shared between select and the tap listener.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Adapters.ProgramRecordsAdapter;
import ir.rensazo.gymShowCoach.Model.ProgramRecord;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgramRecords {

    private TextView  dismissBtn, alertTitle, alertTxt, acceptBtn, selectedTextView;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private Display display;
    private Activity activity;
    private RecyclerView recordRecyclerView;
    private ProgramRecordsAdapter adapter;
    /**
     * 1 selects training records. Any other value selects nutrition records, for both loading and
     * the map key.
     */
    private int type;
    private String selectedId;
    private List<ProgramRecord> programRecordList = new ArrayList<>();
    private ProgramRecord programRecord;
    private DatabaseHandler databaseHandler;
    private ImageView dismsssBtn;
    /**
     * select replaces this with the caller's map, so ids written on a tap are visible to the
     * caller.
     */
    private HashMap<String, String> progIds = new HashMap<>();
    private int reqPositin;



    /**
     * Opens the database only around the query and closes it right after.
     */
    public void getMyNutritionRecords(){
        programRecordList = new ArrayList<>();
        databaseHandler.open();
        programRecordList = databaseHandler.getNutritionRecords();
        databaseHandler.close();
    }

    public void getMyProgramRecords(){
        programRecordList = new ArrayList<>();
        databaseHandler.open();
        programRecordList = databaseHandler.getProgramRecords();
        databaseHandler.close();
    }

    /**
     * Returns true only when an active network exists and reports connected, and false when there
     * is no active network.
     */
    public boolean isConnectingToInternet() {

        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {

            if (activeNetwork.isConnected()) {

                return true;
            }

            return false;
        } else
            return false;
    }

    public void loadData() {
        if (type == 1) {
            getMyProgramRecords();
        } else {
            getMyNutritionRecords();
        }
    }

    public void recyclerItemTouchListener(RecyclerView recyclerView){

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // position indexes the list the adapter was built from, so the two must
                        // stay in the same order.
                        programRecord = programRecordList.get(position);
                        // With type 1 the id goes under "trainingId", otherwise under
                        // "nutritionId". The other key is left as it was.
                        if (type == 1) {
                            progIds.put("trainingId", programRecord.getId());
                        }else{
                            progIds.put("nutritionId", programRecord.getId());

                        }

                        // The caller's label gets the selected-program text plus the record name
                        // and is made visible.
                        String selectedProgramTxt = activity.getString(R.string.selected_program) + " " + programRecord.getName();
                        selectedTextView.setText(selectedProgramTxt);
                        selectedTextView.setVisibility(View.VISIBLE);
                        alertDialog.dismiss();
                        // Clears the list after the dialog closes so the next select starts empty.
                        programRecordList = new ArrayList<>();
                    }
                })
        );
    }

    public void select(Activity activity, Display display, TextView selectedTextView, int type, HashMap<String, String> progIds) {

        this.activity = activity;
        this.type = type;
        this.display = display;
        this.selectedTextView = selectedTextView;
        // The map is kept by reference, not copied.
        this.progIds = progIds;
        databaseHandler = new DatabaseHandler(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.program_record_list, null);
        builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();

        // always right-to-left layout
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        programRecordList = new ArrayList<>();
        // Records load before the adapter is created, so the adapter gets the filled list.
        loadData();

        adapter = new ProgramRecordsAdapter(activity, programRecordList);
        recordRecyclerView = view.findViewById(R.id.health_recyclerView);
        recordRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        recordRecyclerView.setAdapter(adapter);
        // The touch listener reads programRecordList and type, so it relies on the fields set
        // above.
        recyclerItemTouchListener(recordRecyclerView);

        // 70% of width and height, truncated, for example 1080x1920 gives 756x1344.
        Point size = new Point();
        display.getSize(size);
        int Xwidth = size.x;
        int Yheight = size.y;
        double wi = (double) Xwidth*0.7;
        double he = (double) Yheight*0.7;
        int windowWidth = (int) wi;
        int windowHeight = (int) he;

        alertDialog.getWindow().setLayout(windowWidth, windowHeight);

        dismsssBtn = view.findViewById(R.id.dismiss_btn);
        dismsssBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without a choice also empties the list and leaves the caller's map
                // untouched.
                programRecordList = new ArrayList<>();
                alertDialog.dismiss();
            }
        });
    }
}
