/*
 * Shows a list dialog of provinces and records the tapped one in shared static state, resetting
 * the city field when the province changes. select() loads two parallel string arrays, names and
 * codes, from resources and feeds the names to a RecyclerView. A tap writes the name to prov_text
 * and the matching code to ContactFragment.provState and data_gym, and sets slot 2 of checker_cont
 * and update_cont. It then compares the code with earlier values to decide whether to clear the
 * city selection. The window is sized to a fraction of the display.
 */
package ir.rensazo.gymShowCoach.Classes.ContactFragment_Classes;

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

import ir.rensazo.gymShowCoach.Activities.AddGymActivity;
import ir.rensazo.gymShowCoach.Adapters.ProvinceItemAdapter;
import ir.rensazo.gymShowCoach.Classes.RecyclerItemClickListener;
import ir.rensazo.gymShowCoach.Fragments.AddGymActivity.ContactFragment;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProvinceSel {

    AlertDialog dialog;
    AlertDialog.Builder dialogBuilder;
    ImageView dismissButton;
    ProvinceItemAdapter adapter;
    RecyclerView recyclerView;

    /**
     * Holds the province names in resource order. Each position lines up with the same index in
     * the provNumber array read in select().
     */
    List<String> provinces;

    Context context;

    /**
     * Receives the last tapped row position, which then indexes provNumber.
     */
    int zero = 10;


    /**
     * Each call builds a new dialog and list. The city views are passed in so a province change
     * can reset them.
     */
    public void select(final Context myContext, Display myDisplay, final TextView prov_text, final RelativeLayout prov_layout, final TextView city_text, final RelativeLayout city_layout) {


        context = myContext;

        View dialogView = LayoutInflater.from(myContext)
                .inflate(R.layout.location_province_dialog, null);
        dialogBuilder = new AlertDialog.Builder(myContext);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();
        // Mirrors the dialog content to right-to-left only when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        dialog.show();
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        provinces = new ArrayList<>();
        String[] provName = myContext.getResources().getStringArray(R.array.provName);
        String[] provNumber = myContext.getResources().getStringArray(R.array.provNumber);

        // The list is a fixed-size view over provName. provNumber must have at least as many
        // entries in the same order, because one tapped position indexes both.
        provinces = Arrays.asList(provName);

        adapter = new ProvinceItemAdapter(myContext, provinces);
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.prov_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
        recyclerView.setAdapter(adapter);

        // The touch listener reports the adapter position of the tapped row, which drives
        // everything below.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(myContext, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {


                        zero = position;


                        prov_text.setText(provinces.get(position));
                        prov_layout.setBackgroundColor(context.getResources().getColor(R.color.field_ok));
                        // The province's code, not its displayed name, becomes
                        // ContactFragment.provState and is stored under "gymProv".
                        ContactFragment.provState = provNumber[zero];
                        AddGymActivity.checker_cont[2] = 1;
                        AddGymActivity.update_cont[2] = 1;
                        AddGymActivity.data_gym.put("gymProv", ContactFragment.provState);

                        // If the new code differs from the one Extras.getPrevProvGym() returns,
                        // the city text goes back to the select prompt, its layout turns orange
                        // and checker_cont[3] drops to 0. update_cont[3] is not changed.
                        if (!Extras.getInstance().getPrevProvGym().equals(ContactFragment.provState)) {
                            city_text.setText(context.getString(R.string.select_btn));
                            AddGymActivity.checker_cont[3] = 0;
                            city_layout.setBackgroundColor(context.getResources().getColor(R.color.orange));
                        }

                        // When enterType is 2, the code is also compared with data_gym's
                        // "gymProvince" entry, and the same city reset runs on a mismatch. That
                        // entry must be non-null for equals to run.
                        if (AddGymActivity.enterType == 2) {
                            if (!AddGymActivity.data_gym.get("gymProvince").equals(ContactFragment.provState)) {
                                city_text.setText(context.getString(R.string.select_btn));
                                AddGymActivity.checker_cont[3] = 0;
                                city_layout.setBackgroundColor(context.getResources().getColor(R.color.orange));
                            }
                        }


                        dialog.dismiss();


                    }
                })
        );


        // The dialog is sized from the display after show(). On a 1080×1920 display, for example,
        // it becomes 648 wide and 1536 tall, with the int casts truncating any fraction.
        Point size = new Point();
        myDisplay.getSize(size);
        int wid = size.x;

        int heit = size.y;

        dialog.getWindow().setLayout((int) (wid * 0.6), (int) (heit * 0.8));


        dismissButton = (ImageView) dialogView.findViewById(R.id.dismiss_btn);

        // The close icon dismisses the dialog without recording a province.
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

}
