/*
 * Builds and shows a help dialog that lists icon-and-caption rows for one screen, picked by an
 * activity number, plus an optional video row that opens HelpItemActivity. select() does all the
 * work: it inflates the layout, creates and shows the dialog, fills the types list through one of
 * the initTypes methods, wires the close and video taps, attaches an ImageSelectAdapter and sizes
 * the window from the display. The static recyclerView and alertDialog hold whichever dialog was
 * opened last, shared by every instance.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Activities.HelpItemActivity;
import ir.rensazo.gymShowCoach.Adapters.ImageSelectAdapter;
import ir.rensazo.gymShowCoach.Model.Type;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.List;

public class ProgramHelp {

    /**
     * Static, so each call to select on any instance replaces this and alertDialog, and outside
     * code reading them sees only the most recent help dialog.
     */
    public static RecyclerView recyclerView;
    public static AlertDialog alertDialog;
    private  AlertDialog.Builder builder;
    private ImageSelectAdapter adapter;
    private int activityNum ;
    private TextView sendProgram, closeBtn;
    /**
     * Created fresh on every select call, so a dialog never shows rows left over from an earlier
     * one.
     */
    private List<Type> types;
    private LinearLayout videoLayout;
    /**
     * Appends seven rows to types, which select allocates just before calling this, so the list
     * must exist before any initTypes method runs.
     */
    public void initTypes1(Context context){
        Type type = new Type(context.getString(R.string.help_move_rest), R.drawable.rest_between_move);
        types.add(type);
        type = new Type(context.getString(R.string.help_set_rest),R.drawable.rest_between_set);
        types.add(type);
        type = new Type(context.getString(R.string.help_add_btn), R.drawable.add_move_icon);
        types.add(type);
        type = new Type(context.getString(R.string.help_link_btn), R.drawable.link_move_icon);
        types.add(type);
        type = new Type(context.getString(R.string.help_swap_btn), R.drawable.sort_move_icon);
        types.add(type);
        type = new Type(context.getString(R.string.help_del_btn),R.drawable.remove_move_icon);
        types.add(type);
        type = new Type(context.getString(R.string.help_spec_btn),R.drawable.prog_item_spec_icon);
        types.add(type);

    }
    /**
     * Appends six rows for screen number 2, in the order they appear in the dialog.
     */
    public void initTypes2(Context context){
        Type type = new Type(context.getString(R.string.help_profile_btn), R.drawable.profile_logo);
        types.add(type);
        type = new Type(context.getString(R.string.help_parameter_btn),R.drawable.parameters_logo);
        types.add(type);
        type = new Type(context.getString(R.string.help_delete_btn2), R.drawable.delete_icon);
        types.add(type);
        type = new Type(context.getString(R.string.help_edit_btn), R.drawable.edit_icon2);
        types.add(type);
        type = new Type(context.getString(R.string.help_replace_btn), R.drawable.replace_icon);
        types.add(type);
        type = new Type(context.getString(R.string.help_msg_btn),R.drawable.message_icon2);
        types.add(type);

    }
    /**
     * Appends five rows for screen number 3.
     */
    public void initTypes3(Context context){
        Type type = new Type(context.getString(R.string.help_set_btn), R.drawable.move_set_image);
        types.add(type);
        type = new Type(context.getString(R.string.help_repeat_btn),R.drawable.move_repeat_image);
        types.add(type);
        type = new Type(context.getString(R.string.help_timer_btn), R.drawable.timer_icon);
        types.add(type);
        type = new Type(context.getString(R.string.help_desc_btn), R.drawable.desc_program_icon);
        types.add(type);
        type = new Type(context.getString(R.string.help_rec_btn),R.drawable.record_icon);
        types.add(type);

    }

    /**
     * Appends three rows for screen number 4.
     */
    public void initTypes4(Context context){
        Type type = new Type(context.getString(R.string.help_nut_add_btn), R.drawable.add_move_icon);
        types.add(type);
        type = new Type(context.getString(R.string.help_nut_sort_btn),R.drawable.sort_meal_icon);
        types.add(type);
        type = new Type(context.getString(R.string.help_nut_desc_btn),R.drawable.prog_desc_icon);
        types.add(type);

    }

    /**
     * activityNum 1 to 4 chooses the row set and any other value leaves the list empty. A helpId
     * above zero shows the video row, and zero or below hides it.
     */
    public void select(final Context context, Display display, int activityNum, final int helpId) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_item_help, null);
        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();

        // always right-to-left layout
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // The background and size below are set after show(), once the dialog's window is in
        // place.
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        recyclerView = view.findViewById(R.id.itemSelectRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        types = new ArrayList<Type>();

        // Only one branch runs, so the list holds exactly one screen's rows.
        if (activityNum == 1) {
            initTypes1(context);
        }else if (activityNum == 2) {
            initTypes2(context);
        }else if (activityNum == 3) {
            initTypes3(context);
        }else if (activityNum == 4) {
            initTypes4(context);
        }

        this.activityNum = activityNum;
        sendProgram = view.findViewById(R.id.title_name);
        closeBtn = view.findViewById(R.id.close_btn);
        videoLayout = view.findViewById(R.id.video_layout);
        // Hides the video row unless there is a help id to open.
        if (helpId>0)
            videoLayout.setVisibility(View.VISIBLE);
        else
            videoLayout.setVisibility(View.GONE);

        sendProgram.setText(context.getString(R.string.help));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Repeats the helpId check inside the listener, so a tap never starts the
                    // activity without an id.
                    if (helpId > 0) {
                        Intent intent = new Intent(context, HelpItemActivity.class);
                        // The id goes out as a String built by concatenation, for example 7
                        // becomes "7", so the receiving activity has to read a string extra.
                        intent.putExtra("helpId", helpId + "");
                        context.startActivity(intent);
                    }
            }
        });

        // Built only after the list is filled, so the adapter starts with every row.
        adapter = new ImageSelectAdapter(types, context);
        recyclerView.setAdapter(adapter);

        // The dialog takes 80% of the display width and 70% of its height, truncated to ints, for
        // example 1080x1920 gives 864x1344.
        Point size = new Point();
        display.getSize(size);
        int Xwidth = size.x;
        int Yheight = size.y;
        double wi = (double) Xwidth * 0.80;
        double he = (double) Yheight * 0.70;
        int windowWidth = (int) wi;
        int windowHeight = (int) he;

        alertDialog.getWindow().setLayout(windowWidth, windowHeight);


    }

}
