/*
 * Shows a sort dialog for the coach's gym list. It edits two entries of a caller-supplied map: the
 * direction under "gymSortWay" and the sort type under "gymSortType". The radio buttons start from
 * the map's current values, and each selection change writes straight back into that same map.
 * Closing with the dismiss button or by cancelling does not undo those writes. The accept button
 * resets static paging state on Coach_GymActivity and AllListFragment and notifies the shared
 * adapter, so the list is rebuilt using whatever the map now holds.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ir.rensazo.gymShowCoach.Activities.Coach_GymActivity;
import ir.rensazo.gymShowCoach.Fragments.Coach_gymActivity.AllListFragment;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GymSort {
    private RadioButton ascBtn, descBtn, sort1,sort2,sort3,sort4,sort5,sort6;
    private TextView dismissBtn, verifyBtn;
    private RadioGroup sortWayGroup, sortTypeGroup;
    private AlertDialog.Builder builder;
    /**
     * Static, so other classes can reach the dialog that was shown last. Each select call
     * overwrites it.
     */
    public static AlertDialog alertDialog;
    private HashMap<String, String> filterGym = new HashMap<>();

    private Context context;

    /**
     * filter must already hold both "gymSortWay" and "gymSortType", since their values are
     * compared with equals() below.
     */
    public void select(final Context context, Display display, final HashMap<String, String> filter) {
        View alertLayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_gym_sort_layout, null);

        this.context = context;
        // Only the reference is stored, not a copy. Edits made through the listeners land in the
        // caller's map.
        filterGym = filter;

        dismissBtn = alertLayout.findViewById(R.id.dismiss_btn);
        verifyBtn = alertLayout.findViewById(R.id.accept_btn);
        ascBtn = alertLayout.findViewById(R.id.asc_btn);
        descBtn = alertLayout.findViewById(R.id.desc_btn);
        sortWayGroup = alertLayout.findViewById(R.id.sort_way_group);
        sortTypeGroup = alertLayout.findViewById(R.id.sort_type_group);
        sort1 = alertLayout.findViewById(R.id.sort_1);
        sort2 = alertLayout.findViewById(R.id.sort_2);
        sort3 = alertLayout.findViewById(R.id.sort_3);
        sort4 = alertLayout.findViewById(R.id.sort_4);
        sort5 = alertLayout.findViewById(R.id.sort_5);
        sort6 = alertLayout.findViewById(R.id.sort_6);

        builder = new AlertDialog.Builder(context);
        builder.setView(alertLayout);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null)
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The font is loaded from the app's assets on every call and applied to all eight radio
        // buttons.
        Typeface iranSans = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Light.ttf");
        ascBtn.setTypeface(iranSans);
        descBtn.setTypeface(iranSans);
        sort1.setTypeface(iranSans);
        sort2.setTypeface(iranSans);
        sort3.setTypeface(iranSans);
        sort4.setTypeface(iranSans);
        sort5.setTypeface(iranSans);
        sort6.setTypeface(iranSans);

        String sortWay = filter.get("gymSortWay");
        String sortType = filter.get("gymSortType");

        // "1" selects descending. Any other value, including unexpected ones, falls back to
        // ascending.
        if (sortWay.equals("1")){
            descBtn.setChecked(true);
        } else {
            ascBtn.setChecked(true);
        }

        // A value outside "1" to "6" leaves no sort type button checked. In that case the map
        // keeps its old value until the user picks one.
        if (sortType.equals("1")){
            sort1.setChecked(true);
        } else if (sortType.equals("2")){
            sort2.setChecked(true);
        } else if (sortType.equals("3")){
            sort3.setChecked(true);
        } else if (sortType.equals("4")){
            sort4.setChecked(true);
        } else if (sortType.equals("5")){
            sort5.setChecked(true);
        } else if (sortType.equals("6")){
            sort6.setChecked(true);
        }

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Resetting the page to 0 and replacing the list with a new empty one makes the
                // fragment start over from the first page. insertData is set before the adapter is
                // notified.
                Coach_GymActivity.pageNum = 0;
                AllListFragment.bankGymIntroCoachList = new ArrayList<>();
                AllListFragment.insertData = true;
                Coach_GymActivity.adapter.notifyDataSetChanged();
            }
        });

        // The change listeners are attached only after the preselection above, so those setChecked
        // calls do not write to the map.
        sortWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Two separate ifs are enough here, because a RadioGroup keeps at most one of the
                // two buttons checked.
                if (descBtn.isChecked())
                    filter.put("gymSortWay", "1");
                if (ascBtn.isChecked())
                    filter.put("gymSortWay", "2");
            }
        });

        sortTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The else-if chain writes exactly one type code, "1" to "6", matching the checked
                // button. If none is checked, nothing is written.
                if (sort1.isChecked())
                    filter.put("gymSortType", "1");
                else if (sort2.isChecked())
                    filter.put("gymSortType", "2");
                else if (sort3.isChecked())
                    filter.put("gymSortType", "3");
                else if (sort4.isChecked())
                    filter.put("gymSortType", "4");
                else if (sort5.isChecked())
                    filter.put("gymSortType", "5");
                else if (sort6.isChecked())
                    filter.put("gymSortType", "6");
            }
        });
    }
}
