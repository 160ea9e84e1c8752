/*
 * Shows a scrollable list of province names in a dialog sized to the screen and records the tapped
 * one. Names come from the provName array and codes from provNumber, both matched by list
 * position. A tap sets the caller's text and background and writes the code into
 * Coach_ProfileActivity.provState and data_prof under coachProv. It also sets slot 1 of
 * checker_prof and update_prof, then closes the dialog.
 */
package ir.rensazo.gymShowCoach.Classes.CoachProfileActivity_Classes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.Adapters.ProvinceItemAdapter;
import ir.rensazo.gymShowCoach.Classes.RecyclerItemClickListener;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Province {
    Context context;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;
    RecyclerView provinceList;
    List<String> provinces;
    ImageView dismissButton;
    ProvinceItemAdapter adapter;
    /**
     * Overwritten with the tapped position before it is ever read.
     */
    int selectedIndex = 10;

    public void select(final Context context, Display display, final TextView selectedText, final RelativeLayout layout) {
        this.context = context;

        final View dialogView = LayoutInflater.from(context).inflate(R.layout.location_province_dialog, null);
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        dialog = dialogBuilder.create();
        if (dialog.getWindow() != null)
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The empty ArrayList is replaced straight away by Arrays.asList, a fixed-size list backed
        // by prov.
        provinces = new ArrayList<>();
        String[] prov = context.getResources().getStringArray(R.array.provName);
        // The lookup num[position] below assumes provNumber holds at least as many entries as
        // provName, in the same order.
        final String[] num = context.getResources().getStringArray(R.array.provNumber);
        provinces = Arrays.asList(prov);
        adapter = new ProvinceItemAdapter(context, provinces);

        provinceList = (RecyclerView) dialogView.findViewById(R.id.prov_recyclerView);
        provinceList.setLayoutManager(new LinearLayoutManager(context));
        provinceList.setAdapter(adapter);

        provinceList.addOnItemTouchListener(new RecyclerItemClickListener(context,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        selectedIndex = position;
                        selectedText.setText(provinces.get(selectedIndex));
                        layout.setBackgroundColor(context.getResources().getColor(R.color.field_ok));
                        Coach_ProfileActivity.provState = num[selectedIndex];
                        Coach_ProfileActivity.checker_prof[1] = 1;
                        Coach_ProfileActivity.update_prof[1] = 1;
                        Coach_ProfileActivity.data_prof.put("coachProv", Coach_ProfileActivity.provState);
                        dialog.dismiss();
                    }
                }
        ));

        // getSize fills size with the display dimensions in pixels.
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // Runs after show. On a 1080 by 1920 display the window becomes 648 by 1536, because the
        // casts truncate 60% of the width and 80% of the height.
        dialog.getWindow().setLayout((int) (width*0.6), (int) (height*0.8));

        // Closing through this image leaves the selection and shared state unchanged.
        dismissButton = (ImageView) dialogView.findViewById(R.id.dismiss_btn);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
